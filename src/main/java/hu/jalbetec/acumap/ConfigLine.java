/*
 * Parses one map-file line into a key, a text value, an integer value and whether an '=' was
 * present. It also gives readBlock's tables a lookup that never returns null. Text after ';' is
 * dropped before parsing.
 */
package hu.jalbetec.acumap;

import java.util.Hashtable;

public final class ConfigLine {
   /**
    * Returned by lookup for any missing key, so callers get key and value "" rather than null.
    */
   private static ConfigLine EMPTY = new ConfigLine("");
   private String key = "";
   private String value = "";
   private int intValue = 0;
   private boolean hasEquals = false;

   public ConfigLine(String line) {
      // Everything from the first ';' on is removed, so a value cannot contain ';'. For example,
      // "NAME = Foo ; x" yields key NAME and value Foo.
      int idx = line.indexOf(';');
      if (idx >= 0) {
         line = line.substring(0, idx);
      }

      String trimmed = line.trim();
      // The split is at the first '=', so "A=b=c" gives key A and value "b=c".
      int eq = trimmed.indexOf('=');
      if (eq >= 0) {
         this.hasEquals = true;
         this.value = trimmed.substring(eq + 1).trim();
         this.key = trimmed.substring(0, eq).trim();
      } else {
         this.key = trimmed;
      }

      // intValue stays 0 for an empty or non-integer value, so 0 does not distinguish those cases
      // from a literal 0.
      if (this.value.length() > 0) {
         try {
            this.intValue = Integer.parseInt(this.value);
         } catch (NumberFormatException e) {
         }
      }
   }

   public final int getIntValue() {
      return this.intValue;
   }

   public final String getKey() {
      return this.key;
   }

   public final void appendValue(String additionalValue) {
      this.value = this.value.concat(additionalValue);
   }

   public final String getValue() {
      return this.value;
   }

   public final boolean hasEquals() {
      return this.hasEquals;
   }

   public static ConfigLine lookup(Hashtable table, String key) {
      ConfigLine line = (ConfigLine)table.get(key);
      if (line == null) {
         line = EMPTY;
      }

      return line;
   }
}
