package jp.co.sydanor.fusion.core.exception;

/**
 * Unchecked exception that the library throws in place of the checked ones it catches.
 */
public class SystemRuntimeException extends RuntimeException {

   public SystemRuntimeException() {
   }
   public SystemRuntimeException(String message, Throwable cause) {
      super(message, cause);
   }
   public SystemRuntimeException(String message) {
      super(message);
   }
   public SystemRuntimeException(Throwable cause) {
      super(cause);
   }

}
