/*
 * Masks keywords in text. build joins the URL-encoded keywords into one case-insensitive
 * alternation pattern, and mask URL-encodes the input, replaces each match with "***", then
 * decodes the result. build also fills a nested-map character trie of the raw keywords, which no
 * other code in this class reads. Until build has compiled a pattern from a non-empty list, mask
 * returns its input as is.
 */
package com.taldelor.api360.net.request;

import com.taldelor.api360.imageloader.StringUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class KeywordFilter
{
  private Pattern pattern;
  private List words;
  private HashMap trie = new HashMap();
  private int nextId = 1;

  public final String mask(String source)
  {
    if ((this.pattern == null) || (this.words == null) || (this.words.size() == 0)) return source;
    try
    {
      // Text and keywords are compared in the same encoded form; "***" has no escapes, so decoding
      // leaves the masks intact.
      String encodeSrc = URLEncoder.encode(source);
      Matcher m = this.pattern.matcher(encodeSrc);
      return URLDecoder.decode(m.replaceAll("***"));
    }
    catch (Exception e) {
      e.printStackTrace(); }
    return source;
  }

  public final void build(List keywords)
  {
    this.words = keywords;
    StringBuffer buffer = new StringBuffer();
    int k = 0; for (int size = keywords.size(); k < size; k++) {
      String key = ((String)keywords.get(k)).trim();
      if (!StringUtils.isBlank(key))
      {
        String data = ((String)keywords.get(k)).trim();
        if (!StringUtils.isBlank(data))
        {
          data = URLEncoder.encode(data);
          // URLEncoder leaves '.' and '*' as they are and turns a space into '+', so "a b" becomes
          // "a+b" and the '+' branch escapes it to "a\+b".
          if (data.contains("*")) { data = data.replace("*", "\\*");
          } else if (data.contains(".")) { data = data.replace(".", "\\.");
          } else if (data.contains("?")) { data = data.replace("?", "\\?");
          } else if (data.contains("+")) { data = data.replace("+", "\\+");
          } else if (data.contains("$")) { data = data.replace("$", "\\$");
          } else if (data.contains("^")) { data = data.replace("^", "\\^");
          } else if (data.contains("[")) { data = data.replace("[", "\\[");
          } else if (data.contains("]")) { data = data.replace("]", "\\]");
          } else if (data.contains("(")) { data = data.replace("(", "\\(");
          } else if (data.contains(")")) { data = data.replace(")", "\\)");
          } else if (data.contains("{")) { data = data.replace("{", "\\{");
          } else if (data.contains("}")) { data = data.replace("}", "\\}");
          } else if (data.contains("|")) { data = data.replace("|", "\\|");
          } else if (data.contains("/")) { data = data.replace("/", "\\/");
          } else if (data.contains("\\")) data = data.replace("\\", "\\\\");
          
          buffer = buffer.append(data);
          // A separator follows each kept keyword except the one at the final index.
          if (k != size - 1)
            buffer.append("|");
        }

        // character trie of the keywords; "isEnd" marks the last character of a keyword
        HashMap nodeMap = this.trie;
        for (int m = 0; m < key.length(); m++) {
          char word = key.charAt(m);
          Object ch = nodeMap.get(Character.valueOf(word));
          HashMap nodes;
          if (ch != null) nodes = (HashMap)ch;
          else {
            nodes = new HashMap();
            nodes.put("isEnd", "0");
            nodeMap.put(Character.valueOf(word), nodes);
          }
          nodeMap = nodes;
          // Each character gets its own node map. For "ab" then "abc", both share the a and b
          // nodes, and b's isEnd becomes "1".
          if (m != key.length() - 1) continue; nodes.put("isEnd", "1");
        }
      }
    }
    try {
      // Flag 2 is Pattern.CASE_INSENSITIVE.
      this.pattern = Pattern.compile(buffer.toString(), 2);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected final void finalize()
    throws Throwable
  {
    super.finalize();
  }
}
