/*
 * Runtime exception used for failures; the response constructor builds a message such as "HTTP 404
 * Not Found" from the status code and reason phrase.
 */
package unnamed;

import okhttp3.Response;

public class HttpException extends RuntimeException {
   public HttpException(ResponseHolder w) {
      super(buildMessage(w));
      Response response = w.response;
      response.code();
      response.message();
   }

   public HttpException(String detailMessage) {
      super(detailMessage);
   }

   public HttpException() {
      // Fixed message used when no detail is given.
      super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
   }

   public HttpException(int variant) {
   }

   public HttpException(String message, Throwable cause) {
      super(message, cause);
   }

   public HttpException(Throwable cause) {
      super(cause);
   }

   private static String buildMessage(ResponseHolder w) {
      // Checks the response holder for null before the message is built.
      ContextColors.checkNotNull(w, "response == null");
      Response response = w.response;
      return "HTTP " + response.code() + " " + response.message();
   }
}
