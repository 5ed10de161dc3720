/*
 * Mutable row model; checked is a Boolean, so null means unset.
 */
package app.permission;

import android.view.View;

public class PermissionItem {
    public int titleRes;
    public int summaryRes;
    public Boolean checked;
    public View.OnClickListener clickListener;
}
