/*
 * Web-API client failure type that adds no fields, passing each message and cause straight to the
 * matching SystemRuntimeException constructor.
 */
package jp.co.sydanor.fusion.core.exception;

public class WebApiClientException extends SystemRuntimeException {

   public WebApiClientException() {
   }
   public WebApiClientException(String message, Throwable cause) {
      super(message, cause);
   }
   public WebApiClientException(String message) {
      super(message);
   }

   public WebApiClientException(Throwable cause) {
      super(cause);
   }

}
