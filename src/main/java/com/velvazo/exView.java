/*
 * Shows a screen with the text from the launching intent's "text" extra, which can be navigated
 * with arrow keys, plus an exit button when the "button" extra is true.
 */
package com.velvazo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.method.ArrowKeyMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class exView extends Activity {
    private TextView tvManual=null;
    public static long start=0;
    public static long end=0;
    private ImageButton buttonExit=null;
    private String strAdditional=null;
    protected int idImage=100;
    protected int idText=1000;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android requires window features to be
        // requested first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);


        setContentView(R.layout.ask);

        Bundle bundle = getIntent().getExtras();

        // Without extras the text is an empty string and stays visible; extras that lack "text"
        // leave it null, which hides the view.
        if(null!=bundle){
            if(bundle.containsKey("text")){
                strAdditional=bundle.getString("text");
            }
            if(bundle.containsKey("button") && bundle.getBoolean("button")){
                buttonExit=(ImageButton)findViewById(R.id.buttonExit);
                buttonExit.setVisibility(View.VISIBLE);
                buttonExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }else

            strAdditional="";

        tvManual=(TextView)findViewById(R.id.manual);
        if(null!=strAdditional) {
            tvManual.setVisibility(View.VISIBLE);
            tvManual.setMovementMethod(ArrowKeyMovementMethod.getInstance());
            tvManual.setText(strAdditional);

        }else {
            tvManual.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Only asks the runtime to collect garbage before the activity closes; the runtime may
        // ignore the request.
        System.gc();
        super.finish();
    }
}
