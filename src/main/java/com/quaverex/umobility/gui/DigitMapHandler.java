/*
 * Rewrites a dialed number using four digit map rules read from Config: one exception rule and
 * three numbered rules. initialize must run first, because the static entry points use the shared
 * instance without a null check. The inner DigitMapRules class turns each entry from digit map
 * notation into a Java regex. It also parses an optional <replaceTo:replaceWith> head and the
 * setting that adds or removes a prefix. getDialString tries the exception rule first, then rules
 * 1 to 3; the first enabled rule whose pattern matches the whole original number decides the
 * result.
 */
package com.quaverex.umobility.gui;

import android.text.TextUtils;
import android.util.Log;

import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DigitMapHandler {
    /**
     * Fixed slots in ruleArry; getDialString checks them in this index order.
     */
    private static final int RULE_EXCEPTION_INDEX   = 0;
    private static final int RULE_1_INDEX           = 1;
    private static final int RULE_2_INDEX           = 2;
    private static final int RULE_3_INDEX           = 3;

    /**
     * Single shared instance, null until initialize has run.
     */
    private static DigitMapHandler handler_ = null;
    
    
    //Store the Prefix Rules Configured.
    private DigitMapRules ruleArry[];

    private DigitMapHandler() {
    }

    /**
     * A repeat call keeps the instance but rereads all four rules, so it also picks up changed
     * settings.
     */
    public static void initialize() {
        if (handler_ == null) {
            handler_ = new DigitMapHandler();
        }
        handler_.readPrefixRules();
    }


    /**
     * Returns 1 when the exception rule is enabled and fully matches the number, and 0 otherwise.
     */
    public static int isExceptionRuleMatch(String phonenumber) {
         return (handler_.isExceptionMatch(phonenumber));
    }

    public static String processDialString(String phonenumber) {
        return (handler_.getDialString(phonenumber));
    }


    private void readPrefixRules() {
        ruleArry = null;
        // Each reload builds a fresh array, so rules are never merged across reloads.
        ruleArry = new DigitMapRules[4];

        boolean enabled = false;
        String value= "";
        String entry= "";
        int type= 0;
        //Getting Exceptional Rule Prefix Details.
        enabled = Config.getBooleanValue("DigitMapExceptionCheck");
        entry = Config.getValue("DigitMapExceptionEntry");
        // The exception rule is built before value and type are first read, so it always gets an
        // empty prefix and type 0; only its entry and enabled flag matter.
        ruleArry[RULE_EXCEPTION_INDEX] = new DigitMapRules(enabled, type, entry, value);

        enabled = Config.getBooleanValue("DigitMapRule1Check");
        entry = Config.getValue("DigitMapRule1Entry");
        value = Config.getValue("DigitMapRule1Prefix");
        type = Config.getIntValue("DigitMapRule1Type");
        ruleArry[RULE_1_INDEX] = new DigitMapRules(enabled, type, entry, value);
        
        
        enabled = Config.getBooleanValue("DigitMapRule2Check");
        entry = Config.getValue("DigitMapRule2Entry");
        value = Config.getValue("DigitMapRule2Prefix");
        type = Config.getIntValue("DigitMapRule2Type");
        ruleArry[RULE_2_INDEX] = new DigitMapRules(enabled, type, entry, value);
        
        
        enabled = Config.getBooleanValue("DigitMapRule3Check");
        entry = Config.getValue("DigitMapRule3Entry");
        value = Config.getValue("DigitMapRule3Prefix");
        type = Config.getIntValue("DigitMapRule3Type");
        ruleArry[RULE_3_INDEX] = new DigitMapRules(enabled, type, entry, value);
        
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("DigitMap :: readPrefixRules Done");

    }

    private int isExceptionMatch(String phonenumber) {
        int status = 0;
        if(ruleArry[RULE_EXCEPTION_INDEX].isRuleEnabled()){
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("DigitMap :: Exception is Enabled");
            
            if (ruleArry[RULE_EXCEPTION_INDEX].isComplied(phonenumber)) {
                status = 1;
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("DigitMap : Given string is complied with exception.");
            }
        }
        return status;
    }
    
    /**
     * The empty check comes first, then the exception rule, then rules 1 to 3. Each rule is tested
     * against the original number, and the first enabled match returns, so at most one rule
     * changes the number.
     */
    private String getDialString(String phonenumber) {
        String outNumber = "";
        String dmPrefixStr = "";
        
        // Both null and empty input yield an empty string.
        if (TextUtils.isEmpty(phonenumber)){
            if (LogWriter.isValidLevel(Log.ERROR))
                LogWriter.write("got empty string.");
            return "";
        }
        outNumber = phonenumber;
        //If exceptional rule set, and the dialed number satisfies exception rule,
        //then there is no need for performing any other prefix replacements.
        if(ruleArry[RULE_EXCEPTION_INDEX].isRuleEnabled()){
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("DigitMap :: Exception is Enabled");
            
            if (ruleArry[RULE_EXCEPTION_INDEX].isComplied(phonenumber)) {
                outNumber = phonenumber;
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("DigitMap : Given string is complied with exception. return : " + outNumber);
                return outNumber;
            }
        }
        
        if(ruleArry[RULE_1_INDEX].isRuleEnabled()){
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("DigitMap :: Rule 1 is Enabled");
            if (ruleArry[RULE_1_INDEX].isComplied(phonenumber)) {
                // The replacement runs when either part of the head is set and replaceWith holds
                // only digits, '*', '#' or '|'. It drops replaceTo.length() leading characters and
                // puts replaceWith in front; with the entry "<0:91>X.", the number "0123" becomes
                // "91123".
                if(ruleArry[RULE_1_INDEX].getReplaceTo().length() > 0 || ruleArry[RULE_1_INDEX].getReplaceWith().length() > 0){
                    if(!ruleArry[RULE_1_INDEX].getReplaceWith().matches("[0-9|*|#]*")){
                        ; // If the replace string is not a digit, then we will not perform replacing operation.
                    } else{                    
                        outNumber = dmPrefixStr + ruleArry[RULE_1_INDEX].getReplaceWith() + outNumber.substring(ruleArry[RULE_1_INDEX].getReplaceTo().length());
                    }
                }
                // Type 0 prepends the configured prefix to the number after replacement, so a
                // prefix "8" turns "91123" into "891123".
                if (ruleArry[RULE_1_INDEX].getRuleType() == 0)
                    outNumber = dmPrefixStr  + ruleArry[RULE_1_INDEX].getPrefixString() + outNumber;
                
                else if(ruleArry[RULE_1_INDEX].getRuleType() == 1){
                    // Type 1 strips only when the number is longer than the prefix, so a number
                    // equal to it is never emptied. With value "00", "00441234" becomes "441234".
                    // Any type other than 0 or 1 keeps the number as it was after the replacement
                    // step.
                    if(outNumber.length() > ruleArry[RULE_1_INDEX].getRemovePrefixLength())
                        if(ruleArry[RULE_1_INDEX].isRemovePrefixComplied(outNumber.substring(0, ruleArry[RULE_1_INDEX].getRemovePrefixLength())))
                            outNumber = dmPrefixStr + outNumber.substring(ruleArry[RULE_1_INDEX].getRemovePrefixLength());
                }
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("DigitMap : Given string is complied with rule 1 : " + outNumber);                 
                return outNumber;
            }            
        }
        
        // Same steps as rule 1; this runs only when rule 1 is disabled or does not match the
        // original number.
        if(ruleArry[RULE_2_INDEX].isRuleEnabled()){
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("DigitMap :: Rule 2 is Enabled");            
            if (ruleArry[RULE_2_INDEX].isComplied(phonenumber)) {
                if(ruleArry[RULE_2_INDEX].getReplaceTo().length() > 0 || ruleArry[RULE_2_INDEX].getReplaceWith().length() > 0){
                    if(!ruleArry[RULE_2_INDEX].getReplaceWith().matches("[0-9|*|#]*")){
                        ; // If the replace string is not a digit, then we will not perform replacing operation.
                    } else{                    
                        outNumber = dmPrefixStr + ruleArry[RULE_2_INDEX].getReplaceWith() + outNumber.substring(ruleArry[RULE_2_INDEX].getReplaceTo().length());
                    }
                }                            
                if (ruleArry[RULE_2_INDEX].getRuleType() == 0)
                    outNumber = dmPrefixStr + ruleArry[RULE_2_INDEX].getPrefixString() + outNumber;
                
                else if(ruleArry[RULE_2_INDEX].getRuleType() == 1){
                    if(outNumber.length() > ruleArry[RULE_2_INDEX].getRemovePrefixLength())
                        if(ruleArry[RULE_2_INDEX].isRemovePrefixComplied(outNumber.substring(0, ruleArry[RULE_2_INDEX].getRemovePrefixLength())))
                            outNumber = dmPrefixStr + outNumber.substring(ruleArry[RULE_2_INDEX].getRemovePrefixLength());
                }
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("DigitMap : Given string is complied with rule 2 : " + outNumber);  
                return outNumber;
            }            
        }

        // Same steps again; this runs only when neither rule 1 nor rule 2 applied.
        if(ruleArry[RULE_3_INDEX].isRuleEnabled()){
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("DigitMap :: Rule 3 is Enabled");  
            
            if (ruleArry[RULE_3_INDEX].isComplied(phonenumber)) {
                if(ruleArry[RULE_3_INDEX].getReplaceTo().length() > 0 || ruleArry[RULE_3_INDEX].getReplaceWith().length() > 0){
                    if(! ruleArry[RULE_3_INDEX].getReplaceWith().matches("[0-9|*|#]*")){
                        ; // If the replace string is not a digit, then we will not perform replacing operation.
                    } else{                    
                        outNumber = dmPrefixStr + ruleArry[RULE_3_INDEX].getReplaceWith() + outNumber.substring(ruleArry[RULE_3_INDEX].getReplaceTo().length());
                    }
                }
                if (ruleArry[RULE_3_INDEX].getRuleType() == 0)
                    outNumber = dmPrefixStr + ruleArry[RULE_3_INDEX].getPrefixString() + outNumber;
                
                else if(ruleArry[RULE_3_INDEX].getRuleType() == 1){
                    if(outNumber.length() > ruleArry[RULE_3_INDEX].getRemovePrefixLength())
                        if(ruleArry[RULE_3_INDEX].isRemovePrefixComplied(outNumber.substring(0, ruleArry[RULE_3_INDEX].getRemovePrefixLength())))
                            outNumber = dmPrefixStr + outNumber.substring(ruleArry[RULE_3_INDEX].getRemovePrefixLength());
                }
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("DigitMap : Given string is complied with rule 3 : " + outNumber);  
                return outNumber;
            }            
        }

        // If no rules are matched,     
        outNumber = dmPrefixStr + outNumber;
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("DigitMap :: No Rules are applicable. : " + outNumber);  
        
        // With no rule applying, the number comes back as given.
        return outNumber;

    }
    
    /**
     * Holds one configured rule: its translated match pattern, what to add or strip after a match,
     * and an optional replacement of the number's leading text.
     */
    private final class DigitMapRules {
        private boolean isEnabled           = false;
        private String ruleExpression       = "";
        private String prefixStr            = "";
        private Pattern rulePattern         = null;
        
        // 0 adds the prefix, 1 removes it.
        int ruleType                        = 0;         
        private String removeExpression     = "";
        private Pattern removePattern       = null;
        /**
         * Counts the raw characters of the configured value, not of its translated regex.
         */
        int removePrefixLength              = 0;

        //Replaces the prefix of the matched number with the specified replace string.
        private String replaceTo            ="";
        private String replaceWith          ="";

        /**
         * The patterns stay null here, so both match methods of such a rule return false.
         */
        DigitMapRules(){
            isEnabled           = false;
            ruleExpression      = "";
            prefixStr           = "";
            ruleType            = 0;
            removeExpression    = "";
            removePrefixLength  = 0; 
            
            replaceTo           = "";
            replaceWith         = "";            
        }
        
        /**
         * value is the prefix to add for type 0 or the prefix pattern to strip for type 1; regExpn
         * is the digit map entry, which may be null.
         */
        DigitMapRules(boolean enable, int type, String regExpn, String value) {
            isEnabled = enable;           
            prefixStr = value;
            ruleType = type;  

            if (regExpn != null) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("ruleType : " + type + ", ruleExpn : " + regExpn + ", value : " + value);

                // For "<0:91>X.", colon is 2 and closing is 5, which gives replaceTo "0",
                // replaceWith "91" and the match entry "0X.". replaceTo is kept at the front of
                // the entry, so the rule only matches numbers starting with it.
                if(regExpn.startsWith("<")) {
                    int closing = regExpn.indexOf(">");
                    int colon = regExpn.indexOf(":");

                    // When ':' or '>' is missing, the entry is used whole, with its '<' kept as
                    // literal text in the pattern.
                    if((colon != -1) && (closing != -1) && (colon >= 1) && (closing >= 2)){
                        replaceTo = regExpn.substring(1, colon);
                        replaceWith = regExpn.substring(colon+1, closing);
                        regExpn = regExpn.substring(1, colon) + regExpn.substring(closing+1);
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("replaceTo : " + replaceTo +  ", replaceWith : " + replaceWith + ", ruleExpn :: " + regExpn);
                    }
                }

                // For type 1 with an empty value, removePattern stays null, so nothing is ever
                // stripped.
                if ( ruleType == 1) {
                    removePrefixLength = value.length();
                    if (removePrefixLength > 0) {
                        removeExpression = this.getRegExpn(value);
                        removePattern = getPattern(removeExpression);
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("removePrefixLength : " + removePrefixLength +  ", removeExpression : " + removeExpression + ", removePattern : " + removePattern);
                    }
                }

               // Translation runs after the head has been removed, so only the rewritten entry
               // becomes the match pattern.
               ruleExpression = getRegExpn(regExpn);
               rulePattern = getPattern(ruleExpression);
               if (LogWriter.isValidLevel(Log.INFO))
                  LogWriter.write("ruleExpression : " + ruleExpression + ", rulePattern : " + rulePattern);
            }
        }


        boolean isRuleEnabled() {
            return isEnabled;
        }


        String getPrefixString() {
            return prefixStr;
        }

        int getRuleType() {
            return ruleType;
        }

        int getRemovePrefixLength(){
            return removePrefixLength;
        }

        String getReplaceTo() {
            return replaceTo;
        }

        String getReplaceWith() {
            return replaceWith;
        }

        /**
         * Requires a whole-string match. It returns false when the entry was null, empty or failed
         * to compile, so such a rule never fires even when enabled.
         */
        boolean isComplied(String number) {
            Matcher matcher = null;
            boolean retVal = false;
            
            if (ruleExpression != null && ruleExpression.length() > 0 && rulePattern != null) {
                matcher = rulePattern.matcher(number);
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("isComplied : Pattern : " + rulePattern.toString() + ",  Number : " + number);
                if (matcher.matches())
                    retVal = true;
            }
            return retVal;
        }

        /**
         * getDialString passes only the leading removePrefixLength characters, so this pattern
         * must cover exactly that slice.
         */
        boolean isRemovePrefixComplied(String number) {
            Matcher matcher = null;
            boolean retVal = false;
            
            if (removeExpression != null && removeExpression.length() > 0 && removePattern != null) {
                matcher = removePattern.matcher(number);
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("isRemovePrefixComplied : Pattern : " + removePattern.toString() + ", Number : " + number);
                if (matcher.matches()){
                    retVal = true;
                }
            }
            return retVal;
        }

        /*
         * Translates a digit map expression into a Java regular expression:
         * bracketed alternatives separated by '|' become groups, X/x match
         * any digit, '*' or '#', '.' repeats the preceding element and ','
         * separates alternatives.
         */
        String getRegExpn( String regExpn ) {
            // For "[1|2]X." the bracket step gives "((1)|(2))X.", and the remaining steps give
            // "((1)|(2))[0-9|[*]|[#]]*".
            String regExp = regExpn;
            if( regExpn.contains("[") && regExpn.contains("]") && regExpn.contains("|")){
                regExp = regExpn.replaceAll("[|]",")|(");
                regExp = regExp.replace("[", "((");
                regExp = regExp.replace("]", "))");
            }

            // X is expanded before the '*', '#' and ',' steps, so its own characters are rewritten
            // too, and it ends as the class [0-9|[*]|[#]].
            regExp = regExp.replaceAll("X", "[0-9,*,#]");
            regExp = regExp.replaceAll("x", "[0-9,*,#]");
            regExp = regExp.replaceAll("[+]", "[+]");
            regExp = regExp.replaceAll("[*]", "[*]");
            regExp = regExp.replaceAll("#", "[#]");
            // '.' becomes '*' only after every literal '*' has been bracketed, so the new
            // quantifier is not escaped.
            regExp = regExp.replaceAll("[.]", "*");
            regExp = regExp.replaceAll(",", "|");
            return regExp ;
        }

        /**
         * Logs and returns null on bad syntax; the match methods treat a null pattern as never
         * matching.
         */
        Pattern getPattern(String regExpn) {
            Pattern pt = null;
            try {
                pt = Pattern.compile(regExpn);
            } catch(Exception e) {
                LogWriter.err(e);
            }
            return pt;
        }
    }

}
