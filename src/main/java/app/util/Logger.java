/*
 * Routes log calls to a LogWriter whose write method discards every message, so log never produces
 * output.
 */
package app.util;

public final class Logger {

   public static final LogWriter instance = new LogWriter();

   public static final void log(String tag, String text) {
      instance.write(tag, text);
   }

   public static final class LogWriter {

      private LogWriter() {
      }

      public final void write(String tag, String text) {
         // 不输出任何内容
      }
   }
}
