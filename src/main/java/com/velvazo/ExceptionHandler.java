/*
 * Turns an uncaught exception into a plain-text report: the stack trace, then device fields and
 * firmware fields read from Build. The report goes to the exView activity through the "text" and
 * "button" extras, and then the process is killed. The handler needs an Activity at construction
 * to start that screen from, and it only runs once it is registered as a thread's
 * uncaught-exception handler.
 */
package com.velvazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
  
  private final Activity myContext;
  /**
   * Separates the report lines; it is also placed between the report and the trailing exception
   * message.
   */
  private final String LINE_SEPARATOR = "\n";
 
  public ExceptionHandler(Activity context) {
    myContext = context;
  }
  
  @Override
  public void uncaughtException(Thread thread, Throwable exception) {
      StringWriter stackTrace = new StringWriter();
      // printStackTrace writes the full trace, including any causes, into the StringWriter so it
      // can be appended as text.
      exception.printStackTrace(new PrintWriter(stackTrace));
      StringBuilder errorReport = new StringBuilder();
      errorReport.append("************ CAUSE OF ERROR ************\n\n");
      errorReport.append(stackTrace.toString());
      
      errorReport.append("\n************ DEVICE INFORMATION ***********\n");
      errorReport.append("Brand: ");
      errorReport.append(Build.BRAND);
      errorReport.append(LINE_SEPARATOR);
      errorReport.append("Device: ");
      errorReport.append(Build.DEVICE);
      errorReport.append(LINE_SEPARATOR);
      errorReport.append("Model: ");
      errorReport.append(Build.MODEL);
      errorReport.append(LINE_SEPARATOR);
      errorReport.append("Id: ");
      errorReport.append(Build.ID);
      errorReport.append(LINE_SEPARATOR);
      errorReport.append("Product: ");
      errorReport.append(Build.PRODUCT);
      errorReport.append(LINE_SEPARATOR);
      errorReport.append("\n************ FIRMWARE ************\n");
      errorReport.append("SDK: ");
      // Build.VERSION.SDK is the API level in string form.
      errorReport.append(Build.VERSION.SDK);
      errorReport.append(LINE_SEPARATOR);
      errorReport.append("Release: ");
      errorReport.append(Build.VERSION.RELEASE);
      errorReport.append(LINE_SEPARATOR);
      errorReport.append("Incremental: ");
      errorReport.append(Build.VERSION.INCREMENTAL);
      errorReport.append(LINE_SEPARATOR);
      
      Intent intent = new Intent(myContext,exView.class);
      // The exception's localized message is added after the report, so it appears twice: once in
      // the stack trace's first line and once at the end.
      intent.putExtra("text", errorReport.toString()+LINE_SEPARATOR+exception.getLocalizedMessage());
      intent.putExtra("button",true);
      myContext.startActivity(intent);
      
      // The activity is started before the process is killed. Nothing after killProcess runs if
      // the kill takes effect, so System.exit(10) is reached only if it returns.
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(10);
  }
  
 
}
