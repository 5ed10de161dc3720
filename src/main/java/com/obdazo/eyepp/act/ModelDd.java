/*
 * Editor for four mode presets, each a colour swatch (m1–m4) paired with an alpha slider (s1–s4),
 * all loaded from ModeSettings. Tapping a swatch opens a colour picker that recolours it and saves
 * to the matching preset. Moving a slider previews on the night overlay while the overlay is
 * showing, and the value is saved only when the drag ends.
 */
package com.obdazo.eyepp.act;

import app.overlay.NightFilterView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obdazo.eyepp.ModeSettings;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.dialog.ColorPickerDialog;
import com.obdazo.widget.TitleBar;

public class ModelDd extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The constructor's listener sets the overlay colour without checking isShowing, recolours the
     * tapped swatch and stores the colour in the preset chosen by the view id. The added listener
     * only forwards the colour to the overlay when it is showing. If the first listener throws,
     * the exception is printed and its remaining steps are skipped.
     */
    private void showColorPicker(final View view){
        ColorPickerDialog dialog =new ColorPickerDialog(ModelDd.this, Color.BLACK, getString(R.string.text_dialog_title_font_color),
                new ColorPickerDialog.OnColorChangeListener() {
                    @Override
                    public void onColorChanged(int color) {
                        try { NightFilterView.getInstance().setNightColor(color);
                            view.setBackgroundColor(color);
                            switch(view.getId()){
                                case R.id.m1:
                                    ModeSettings.setColor1(color);
                                    break;
                                case R.id.m2:
                                    ModeSettings.setColor2(color);
                                    break;
                                case R.id.m3:
                                    ModeSettings.setColor3(color);
                                    break;
                                case R.id.m4:
                                    ModeSettings.setColor4(color);
                                    break;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
        dialog.addOnColorChangeListener(new ColorPickerDialog.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                if(NightFilterView.isShowing()){
                    NightFilterView.getInstance().setNightColor(color);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.text_dialog_title_font_color);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m1:
            case R.id.m2:
            case R.id.m3:
            case R.id.m4:
                showColorPicker(v);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.model_set);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setActivity(this);
        TextView title = titleBar.findViewById(R.id.title);
        titleBar.setRight(0);
        title.setText("首页模式修改");
        // The four arrays are parallel: index i pairs swatch ids[i] with slider seeks[i], alpha
        // alphas[i] and colour colors[i].
        int[] ids = new int[]{
                R.id.m1,R.id.m2,R.id.m3,R.id.m4
        };
        int[] seeks = new int[]{
                R.id.s1,R.id.s2,R.id.s3,R.id.s4
        };
        // Stored alphas are cast to int for use as SeekBar progress, so any fractional part is
        // dropped.
        int[] alphas = new int []{
                (int)ModeSettings.getAlpha1(),(int)ModeSettings.getAlpha2(),
                (int)ModeSettings.getAlpha3(),(int)ModeSettings.getAlpha4()
        };
        int[] colors = new int []{
                ModeSettings.getColor1(),ModeSettings.getColor2(),
                ModeSettings.getColor3(),ModeSettings.getColor4()
        };
        for (int i = 0; i < ids.length; i++) {
            SeekBar sb = findViewById(seeks[i]);
            View v = findViewById(ids[i]);
            v.setBackgroundColor(colors[i]);
            v.setOnClickListener(this);
            // The listener is attached before setProgress, and onProgressChanged ignores fromUser.
            // Any stored alpha that moves a slider is therefore also pushed to the overlay when it
            // is showing.
            sb.setOnSeekBarChangeListener(this);
            sb.setProgress(alphas[i]);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every slider drives the same overlay call, so the preview reflects whichever slider
        // moved last.
        if(NightFilterView.isShowing()){
            NightFilterView.getInstance().setSeekBarProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Saving happens here, once per drag, with the slider's id choosing the preset. Progress set
     * from code without a drag is never saved.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()){
            case R.id.s1:
                ModeSettings.setAlpha1(seekBar.getProgress());
                break;
            case R.id.s2:
                ModeSettings.setAlpha2(seekBar.getProgress());
                break;
            case R.id.s3:
                ModeSettings.setAlpha3(seekBar.getProgress());
                break;
            case R.id.s4:
                ModeSettings.setAlpha4(seekBar.getProgress());
                break;
        }
    }
}
