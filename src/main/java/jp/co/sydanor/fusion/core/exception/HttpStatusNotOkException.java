/*
 * Exception type that records the HTTP status of a failed request, and optionally the request URL,
 * the response body and a commons-httpclient method object. The method object is set only through
 * setMehtod.
 */
package jp.co.sydanor.fusion.core.exception;

import org.apache.commons.httpclient.HttpMethodBase;

public class HttpStatusNotOkException extends SystemRuntimeException {
   int status;
   String url;
   String body;

   public String getBody() {
      return body;
   }
   /**
    * Skips any null part, and skips a status of zero or below; e.g. status 404, url "/a" and a
    * null body give "URL:/a\nstatus:404\n".
    */
   public static String buildMessage(int status, String url,String body){
      StringBuilder sb=new StringBuilder();
      if(null!=url){
         sb.append("URL:").append(url).append("\n");
      }
      if(status>0){
         sb.append("status:").append(status).append("\n");
      }
      if(null!=body){
         sb.append("BODY:").append(body).append("\n");
      }
      return sb.toString();
   }
   public HttpMethodBase getMehtod() {
      return mehtod;
   }
   public void setMehtod(HttpMethodBase mehtod) {
      this.mehtod = mehtod;
   }
   HttpMethodBase mehtod;
   public String getUrl() {
      return url;
   }
   public HttpStatusNotOkException(int status) {
      super();
      this.status = status;
   }
   public HttpStatusNotOkException(int status,String message, Throwable cause) {
      super(message, cause);
      this.status = status;
   }
   public HttpStatusNotOkException(int status,String message) {
      super(message);
      this.status = status;
   }
   public HttpStatusNotOkException(int status,Throwable cause) {
      super(cause);
      this.status = status;
   }
   /**
    * Only this constructor fills url and body; the other constructors leave both null, so getUrl
    * and getBody then return null.
    */
   public HttpStatusNotOkException(int status,String url, String body) {
      super(buildMessage(status,url,body));
      this.url=url;
      this.body=body;
      this.status=status;
   }
   
   public int getStatus() {
      return status;
   }
}
