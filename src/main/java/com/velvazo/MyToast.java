/*
 * Shows a short text as a toast. MyToast is a View, but it is used only to carry the text and the
 * context. Each constructor stores the text as the content description and caches it in
 * strDescription. MakeToast builds a LinearLayout holding one TextView, wraps a new Toast in
 * ToastCompat and shows it, optionally pinned to another view's window position. Nothing is shown
 * when the text is empty.
 */
package com.velvazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.toast.ToastCompat;

public class MyToast extends View {
  
  /**
   * The context kept for building the toast's views and the Toast itself.
   */
  private Context MyContext       = null;
  private String  strDescription  = null;
  private int     duration        = 0;
  
  public MyToast(Context context, String str) {
    super(context);
    MyContext= context;
    setContentDescription(str);
    // The text is read back through the content description. A null str leaves that description
    // null, so toString() throws here.
    strDescription = getContentDescription().toString();
  }

  public MyToast(Context context, AttributeSet attrs, String str) {
    super(context,attrs);
    MyContext= context;
    setContentDescription(str);
    strDescription = getContentDescription().toString();
  }

  
  public MyToast(Context context, String str, int Duration) {
    super(context);
    MyContext= context;
    setContentDescription(str);
    strDescription = getContentDescription().toString();
    // A positive Duration is stored and also used as a wait time in milliseconds, which blocks the
    // constructing thread for that long. Zero or a negative value leaves duration at 0 and skips
    // the wait.
    if (Duration>0) {
        duration=Duration;
        try {
          synchronized (this) {
            // wait needs this object's monitor, hence the synchronized block. Any exception,
            // including an interrupt, is swallowed, and construction continues.
            wait(duration);
          }
        }
        catch (Exception e) {}
    }
  }

  @SuppressLint("ResourceAsColor")
  public void MakeToast(View v) {
    int[] pos = new int[2];
    v.getLocationInWindow(pos);
    // An empty description shows nothing.
    if (strDescription.length()>0) {
        LinearLayout toastView = new LinearLayout(MyContext);
        TextView textViewToast = new TextView(MyContext);
        textViewToast.setText(strDescription);
        toastView.addView(textViewToast);
        Toast toastBase = new Toast(MyContext);
        Toast toast = new ToastCompat(MyContext,toastBase);
        toast.setView(toastView);
        // The stored duration goes straight to Toast.setDuration, where 0 is Toast.LENGTH_SHORT
        // and 1 is Toast.LENGTH_LONG.
        toast.setDuration(duration);
        // The offsets are v's window coordinates, so the toast's top-left lands on v's top-left.
        toast.setGravity(Gravity.TOP | Gravity.LEFT,pos[0],pos[1]);
        toast.show();
    }
  }
  
  /**
   * Same as the positioned version but without setGravity, so the toast appears at its default
   * place.
   */
  public void MakeToast() {
    if (strDescription.length()>0) {
        LinearLayout toastView = new LinearLayout(MyContext);
        TextView textViewToast = new TextView(MyContext);
        textViewToast.setText(strDescription);
        toastView.addView(textViewToast);
        Toast toastBase = new Toast(MyContext);
        Toast toast = new ToastCompat(MyContext,toastBase);
        toast.setView(toastView);
        toast.setDuration(duration);
        toast.show();
    }
  }
}
