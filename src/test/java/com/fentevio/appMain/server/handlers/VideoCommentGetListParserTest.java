package com.fentevio.appMain.server.handlers;

import static org.junit.Assert.assertEquals;

import com.fentevio.appMain.model.db.IResponseData;
import com.fentevio.appMain.model.dbModel.ChatData;
import com.fentevio.appMain.server.ServerObject;

import org.junit.Test;

import java.util.List;

/**
 * Each comment of video:comment_get_list goes through Utils.getMessageFromNewApi. The one-key
 * wrapper the server sends is unwrapped (VideoCommentsActivityFlavorsTest sees it on a card); these
 * are the other shapes.
 */
public class VideoCommentGetListParserTest {

    @Test
    public void aCommentThatIsNoObjectIsSkippedAndOneWithNoKeysIsKeptAsItIs() {
        VideoCommentGetListParser parser = new VideoCommentGetListParser();

        parser.parse(ServerObject.FromJSONString("{\"items\":{\"5\":{\"comments\":["
                + "\"Nice view\", 7, null, {}"
                + "]}}}"));

        List<IResponseData> comments = parser.chatsData.get("5");
        assertEquals(1, comments.size());
        ChatData blank = (ChatData) comments.get(0);
        assertEquals("5", blank.getId());
        assertEquals("", blank.getMessage());
        assertEquals("", blank.getAuthorId());
    }
}
