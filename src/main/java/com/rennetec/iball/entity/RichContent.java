/*
 * Splits an HTML-like string into ordered text and image items and keeps a plain-text version.
 * setContent does the parsing and replaces both content and contentList; setContentList sets the
 * list alone and leaves content unchanged.
 */
package com.rennetec.iball.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichContent implements Serializable {

    private String content;
    /**
     * Starts empty, so getContentList does not return null before any setter runs.
     */
    private List<RichItem> contentList = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        List<RichItem> itemList = new ArrayList<>();

        // Null or blank input yields one empty TEXT item, and content keeps the raw input, null or
        // whitespace included.
        if (content == null || content.trim().equals("")) {
            itemList.add(new RichItem(RichItem.Type.TEXT, ""));

            contentList = itemList;
            this.content = content;
        } else {
            Pattern p_image;
            Matcher m_image;

            // Matches only img tags whose src value is quoted with single or double quotes; group
            // 1 is that value. Tags with an unquoted src stay in the text.
            String regEx_img = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
            p_image = Pattern.compile(regEx_img);
            m_image = p_image.matcher(content);

            StringBuffer contentFull = new StringBuffer();
            StringBuffer contentText = new StringBuffer();

            while (m_image.find()) {
                RichItem imageItem = new RichItem();
                imageItem.setType(RichItem.Type.IMAGE);
                String replacement = m_image.group(1);
                imageItem.setData(replacement);

                // With an empty replacement this copies only the text before the tag into
                // contentText and drops the tag. For "hi<img src='a.png'>there" this gives "hi",
                // and appendTail later gives "there"; the items become TEXT hi, IMAGE a.png, TEXT
                // there, and content becomes "hi there".
                m_image.appendReplacement(contentText, "");
                String s = contentText.toString();
                contentFull.append(s).append(" ");
                contentText.setLength(0);

                if (!TextUtils.isEmpty(s)) {
                    RichItem textItem = new RichItem();
                    textItem.setType(RichItem.Type.TEXT);
                    textItem.setData(s);
                    itemList.add(textItem);
                }

                itemList.add(imageItem);
            }

            m_image.appendTail(contentText);
            String tailContent = contentText.toString();
            contentFull.append(tailContent);

            if (!TextUtils.isEmpty(tailContent)) {
                RichItem textItem = new RichItem();
                textItem.setType(RichItem.Type.TEXT);
                textItem.setData(tailContent);
                itemList.add(textItem);
            }

            contentList = itemList;
            this.content = contentFull.toString();
        }
    }

    public List<RichItem> getContentList() {
        return contentList;
    }

    public void setContentList(List<RichItem> contentList) {
        this.contentList = contentList;
    }
}
