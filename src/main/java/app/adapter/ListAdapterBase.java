/*
 * Abstract generic base for list adapters that declares two final overloads mapping a position to
 * an offset, one of them against an explicit data list.
 */
package app.adapter;

import java.util.List;

public abstract class ListAdapterBase<T> {
    public final int getPositionOffset(int position){
        throw null;
    }
    public final int getPositionOffset(List<T> data,int position){
        throw null;
    }
}
