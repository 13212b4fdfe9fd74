/*
 * Cleans HTML fragments with regular expressions. It keeps only a whitelist of inline tags, or
 * only images, and strips script hooks from what remains. Tags to keep are first rewritten with
 * the control characters delimB and delimE in place of angle brackets; then every remaining tag is
 * removed and the markers are turned back into brackets. init must run before parseText(String),
 * which reads whiteList; isInit records that it has run.
 */
import java.util.ArrayList;

public class LinkTextParser
{
 public static boolean isInit = false;

  private static ArrayList whiteList;

  private static String regex;
  private static String delimB = "\025";
  private static String delimE = "\026";

  public static void init () {
    isInit = true;
    whiteList = new ArrayList();
    whiteList.add("a");
    whiteList.add("b");
    whiteList.add("big");
    whiteList.add("br");
    whiteList.add("em");
    whiteList.add("font");
    whiteList.add("h1");
    whiteList.add("h2");
    whiteList.add("h3");
    whiteList.add("h4");
    whiteList.add("h5");
    whiteList.add("h6");
    whiteList.add("h7");
    whiteList.add("h8");
    whiteList.add("i");
    whiteList.add("img");
    whiteList.add("small");
    whiteList.add("strong");
    whiteList.add("u");
  }

 /**
  * Strips all tags except the whitelisted ones and returns the
  * cleaned string.
  */
  public static String parseText(String input)
  {
  //!!!Order matters!!!
   String output;
   // Marker characters already in the input are removed first, so they cannot turn into brackets
   // later.
   String delims = delimB + "|" + delimE;
   String regex = "</?div([^>]*)>|</?p([^>]*)>|</?html([^>]*)>|</?body>|<img[^>]*>\\n?</img>|</?ul[^>]*>";
   output = input.replaceAll(delims,"");
   output = output.replaceAll(regex,"");
   output = output.trim();
   // Opening span tags become font so that they pass the whitelist.
   output = output.replaceAll("<span","<font");
    String next = "";
   for (int i=0; i<whiteList.size(); i++) {
    next = (String)whiteList.get(i);
    regex = "<(/?" + next.toLowerCase() + ")([^>]*)>";
    // For example, <b class="x"> becomes delimB + b class="x" + delimE and is no longer matched as
    // a tag by the removal below.
    output = output.replaceAll(regex, delimB + "$1$2" + delimE);
   }
    regex = "<[^>]*>";
    output = output.replaceAll(regex, "");
    output = dropScripts(output.replaceAll(delimB,"<").replaceAll(delimE,">"));
   // Only sizes without digits are converted: size="small" turns into style="font-size: small",
   // while size="3" is left alone.
   regex = "<font([^>]*)size=\"([^\"\\d]*)\"([^>]*)>";
   output = output.replaceAll(regex, "<font $1 style=\"font-size: $2\" $3>");
    return output.trim();
  }
  
  public static String parseText(String input, boolean save)
  {
  //!!!Order matters!!!
   String output;
   String regex = "</?div([^>]*)>|</?p([^>]*)>|</?html([^>]*)>|</?body>|</?p>|<img[^>]*>\\n?</img>";
   output = input.replaceAll(delimB + "|" + delimE,"").replaceAll(regex,"");
   output = output.trim();

    // Only img tags are protected here, so every other tag is removed by the next pattern.
    regex = "</?(img)([^>]*)>";
   output = output.replaceAll(regex, delimB + "$1$2" + delimE);
    regex = "<[^>]*>";
    output = output.replaceAll(regex, "");
    output = dropScripts(output.replaceAll(delimB,"<").replaceAll(delimE,">")).trim();
    return output;
  }

  /**
   * Drops event-handler attributes (onclick=...) and javascript: or vbscript: URLs from the tags
   * that are kept.
   */
  private static String dropScripts(String html)
  {
   // The lookahead requires the match to lie inside a tag, so text such as "onion = x" between
   // tags stays. <img src="a.gif" onload="f()"> becomes <img src="a.gif">.
   html = html.replaceAll("(?i)\\s+on\\w+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]*)(?=[^<>]*>)", "");
   // Removes any attribute whose value starts with javascript: or vbscript:, quoted or not, in any
   // case: <a href="JavaScript:f()" title="t"> becomes <a title="t">.
   return html.replaceAll("(?i)\\s+\\w+\\s*=\\s*(\"\\s*(java|vb)script:[^\"]*\"|'\\s*(java|vb)script:[^']*'|(java|vb)script:[^\\s>]*)(?=[^<>]*>)", "");
  }
  
}
