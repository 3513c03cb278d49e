/*
 * Tests VideoItemConverter.convert, which builds a SvrRecommendHotVideoItem from a video, an
 * author and a tag list. The first test parses a detail reply with Gson and checks that the
 * video's fields, its author and its tags carry over. The second passes an item that convert
 * already produced back in, with no author or tags.
 */
package com.brirenix.hanju.model2.data.parse.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.google.gson.Gson;

import org.junit.Test;

/** The short-video detail reply becomes the item the full-screen video pages list. */
public class VideoItemConverterTest {

    /**
     * The top-level thumb (a.jpg) differs from the one under thumbInfo (b.jpg), so the assertion
     * on b.jpg shows which one the item keeps; tags holds one empty object, so only its count is
     * checked.
     */
    private static final String REPLY = "{\"rescode\":0,\"danmu\":1,"
            + "\"video\":{\"vid\":42,\"gvid\":\"g42\",\"title\":\"t\",\"thumb\":\"a.jpg\","
            + "\"thumbInfo\":{\"thumb\":{\"url\":\"b.jpg\",\"width\":720,\"height\":1280}}},"
            + "\"author\":{\"uid\":7,\"name\":\"n\"},"
            + "\"tags\":[{}]}";

    @Test
    public void detailReplyKeepsVideoAuthorAndTags() {
        // Gson fills SvrShortVideo straight from the reply, and fields absent from the JSON keep
        // their Java defaults.
        SvrShortVideo data = new Gson().fromJson(REPLY, SvrShortVideo.class);

        SvrRecommendHotVideoItem item = VideoItemConverter.convert(data.getVideo(), data.getAuthor(), data.getTags());

        assertEquals(42, item.getVid());
        assertEquals("g42", item.getGvid());
        assertEquals("b.jpg", item.getThumbInfo().getThumb().getUrl());
        assertEquals(7, item.getAuthor().getUid());
        assertEquals(1, item.getTags().size());
    }

    @Test
    public void handedOverItemKeepsItsAuthorWhenNoneGiven() {
        SvrShortVideo data = new Gson().fromJson(REPLY, SvrShortVideo.class);
        SvrRecommendHotVideoItem first = VideoItemConverter.convert(data.getVideo(), data.getAuthor(), null);

        // convert takes an item it produced as its video argument: with a null author the item
        // keeps its earlier author (the same instance), a null tag list leaves tags null, and a
        // null video gives null.
        SvrRecommendHotVideoItem again = VideoItemConverter.convert(first, null, null);

        assertSame(data.getAuthor(), again.getAuthor());
        assertNull(again.getTags());
        assertNull(VideoItemConverter.convert(null, data.getAuthor(), null));
    }
}
