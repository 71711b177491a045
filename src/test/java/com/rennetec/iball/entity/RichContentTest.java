/*
 * Sets html on a PostInfo and renders getContentList with items() as "[TYPE data, ...]", showing
 * which img tags become picture items. Two quoted src forms count, with extra attributes and
 * spaces around the equals sign, while an unquoted src keeps the whole string as text.
 */
package com.rennetec.iball.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A post's html as rich items (text and pictures) and as its outline; the way back is the html the editor sends (C4). */
@RunWith(RobolectricTestRunner.class)
public class RichContentTest {

	@Test
	public void htmlSplitsIntoTextAndPictureItems() {
		PostInfo post = new PostInfo();
		post.setContent("a<img src='p.png'/><img class=\"x\" src = \"q.jpg\" alt=''>b");
		assertEquals("[TEXT a, IMAGE p.png, IMAGE q.jpg, TEXT b]", items(post.getContentList()));
		// The two pictures are taken out of the content, and the remaining text is "a  b" with two
		// spaces between.
		assertEquals("a  b", post.getContent());
		post.setContent("<img src=p.png>plain");
		assertEquals("[TEXT <img src=p.png>plain]", items(post.getContentList())); // an unquoted src is no picture
		post.setContent(" ");
		assertEquals("[TEXT ]", items(post.getContentList()));
	}

	private static String items(List<RichItem> items) {
		StringBuilder s = new StringBuilder("[");
		// The separator is added only once the builder holds more than its opening bracket, that
		// is, from the second item on.
		for (RichItem item : items) s.append(s.length() > 1 ? ", " : "").append(item.getType()).append(' ').append(item.getData());
		return s.append(']').toString();
	}
}
