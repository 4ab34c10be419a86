/*
 * Holds a token string with an app version and a timestamp, and converts it to and from JSON text
 * with the keys token, appVersion and timestamp. Parsing accepts either that JSON form or a bare
 * token. A parse or encode failure is logged under the FirebaseInstanceId tag and yields null.
 */
package c.c.b.h;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class z {
   public static final long d;
   // token
   public final String a;
   // app version
   public final String b;
   // timestamp
   public final long c;

   static {
      // Seven days in milliseconds: 7 × 86,400,000 = 604,800,000.
      d = TimeUnit.DAYS.toMillis(7L);
   }

   public static z a(String tokenString) {
      // Null or empty input yields null.
      if (TextUtils.isEmpty(tokenString)) {
         return null;
      } else if (!tokenString.startsWith("{")) {
         return new z(tokenString, (String)null, 0L);
      } else {
         try {
            JSONObject json = new JSONObject(tokenString);
            // getString and getLong throw when a key is missing, so all three keys are required,
            // and any failure returns null through the catch.
            return new z(json.getString("token"), json.getString("appVersion"), json.getLong("timestamp"));
         } catch (JSONException exception) {
            String error = String.valueOf(exception);
            // Capacity 23 is the length of "Failed to parse token: ", so the builder holds the
            // prefix plus the error without growing.
            StringBuilder builder = new StringBuilder(23 + error.length());
            Log.w("FirebaseInstanceId", builder.append("Failed to parse token: ").append(error).toString());
            return null;
         }
      }
   }

   public static String a(z tokenInfo) {
      // Returns the token, or null for a null holder.
      return tokenInfo == null ? null : tokenInfo.a;
   }

   /**
    * Produces the JSON form that the string parser reads back; JSONObject.put drops a key whose
    * value is null, and text without that key then parses to null.
    */
   public static String a(String token, String appVersion, long timestamp) {
      try {
         JSONObject json = new JSONObject();
         json.put("token", token);
         json.put("appVersion", appVersion);
         json.put("timestamp", timestamp);
         return json.toString();
      } catch (JSONException exception) {
         String error = String.valueOf(exception);
         // Capacity 24 is one more than in the parser, for the longer word encode.
         StringBuilder builder = new StringBuilder(24 + error.length());
         Log.w("FirebaseInstanceId", builder.append("Failed to encode token: ").append(error).toString());
         return null;
      }
   }

   public z(String token, String appVersion, long timestamp) {
      this.a = token;
      this.b = appVersion;
      this.c = timestamp;
   }
}
