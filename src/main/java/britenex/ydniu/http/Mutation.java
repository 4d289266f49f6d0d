/*
 * Builds HTTP request bodies of the form {"query":"mutation{...}"} for the server's mutation
 * calls. Most builders escape each string argument with escape so it fits inside a GraphQL
 * double-quoted string. They then put the mutation text into a JSONObject, whose toString applies
 * JSON escaping a second time. The two lottery-pick builders instead write the whole body with
 * String.format. Any exception makes a builder return "", so callers must treat an empty string as
 * no body.
 */
package britenex.ydniu.http;

import java.util.Locale;

import org.json.JSONObject;

public class Mutation {

    private static String escape(String value) {
        // A null argument becomes the four letters null, so the server receives the string null
        // rather than an absent value.
        String text = String.valueOf(value);
        // The extra 16 characters give room for a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    public static String buildEditImgFaceQuery(String param1) {
        try {
            JSONObject json = new JSONObject();
            // Two layers of escaping apply: escape turns a quote in param1 into \", and
            // JSONObject.toString then writes that as \\\" in the body, which the server unwinds
            // in reverse order.
            json.put("query", "mutation{\n      editImgFace(    image:\"" + escape(param1) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildBindMobileQuery(String param1) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      bindMobile(    code:\"" + escape(param1) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildLoginQuery(String param1, String param2) {
        try {
            JSONObject json = new JSONObject();
            // Both credentials travel as quoted GraphQL strings inside the query text, not as
            // separate variables.
            json.put("query", "mutation{\n      ydn_login(    name:\"" + escape(param1) + "\"    pass:\"" + escape(param2) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildUpdateLoginPassQuery(String param1, String param2, String param3) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      updateLoginPass(    oldPass:\"" + escape(param1) + "\"    pass1:\"" + escape(param2) + "\"    pass2:\"" + escape(param3) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildEditIdentityQuery(String param1, String param2) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      editIdentity(    realName:\"" + escape(param1) + "\"    idCard:\"" + escape(param2) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildEditUserNickNameQuery(String param1, String param2) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      edit_user_nick_name(    userName:\"" + escape(param1) + "\"    newNickName:\"" + escape(param2) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildLogoutQuery() {
        try {
            JSONObject json = new JSONObject();
            // No arguments, so there is nothing to escape.
            json.put("query", "mutation{\n      ydn_logout" + "}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildUmengLoginQuery(String param1, String param2) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      ydn_umeng_login(    token:\"" + escape(param1) + "\"    verify_id:\"" + escape(param2) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildAutoLoginQuery(String param1, String param2, String param3) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      ydn_auto_login(    token:\"" + escape(param1) + "\"    mac_code:\"" + escape(param2) + "\"    t:\"" + escape(param3) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildSmsLoginQuery(String param1, String param2, String param3, String param4, String param5) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      ydn_sms_login(    ticket:\"" + escape(param1) + "\"    randstr:\"" + escape(param2) + "\"    mobile:\"" + escape(param3) + "\"    code:\"" + escape(param4) + "\"    pass:\"" + escape(param5) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildSaveLotteryPickQuery(int lotCode, String playCode, int betMoney, int betTimes, String betNumber) {
        try {
            // Three escape passes are needed because the values sit three string levels deep: the
            // JSON body, the GraphQL data:"..." literal and the inner JSON array. E.g. a"b becomes
            // a\"b, then a\\\"b, then a followed by seven backslashes and a quote. The time field
            // is the build moment in milliseconds, and Locale.CHINA still prints ASCII digits for
            // %d.
            return String.format(Locale.CHINA, "{\"query\":\"mutation{caiminbao_save_haomaben(data:\\\"[{\\\\\\\"lotid\\\\\\\":%d,\\\\\\\"name\\\\\\\":\\\\\\\"%s\\\\\\\",\\\\\\\"issue\\\\\\\":\\\\\\\"\\\\\\\",\\\\\\\"betcount\\\\\\\":%d,\\\\\\\"betmoney\\\\\\\":%d,\\\\\\\"time\\\\\\\":%d,\\\\\\\"betnumber\\\\\\\":[\\\\\\\"%s\\\\\\\"]}]\\\")}\",\"variables\":null}", lotCode, escape(escape(escape(playCode))), betMoney, betTimes, System.currentTimeMillis(), escape(escape(escape(betNumber))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 批量对号码提交
     */
    public static String buildSaveLotteryPickListQuery(int lotCode, String playCode, int betMoney, int betTimes, String betNumberList) {
        try {
            // playCode and betNumberList go in without escaping, and the list lands between the
            // array brackets as is, so the caller must supply items already quoted and escaped for
            // all three levels.
            return String.format(Locale.CHINA, "{\"query\":\"mutation{caiminbao_save_haomaben(data:\\\"[{\\\\\\\"lotid\\\\\\\":%d,\\\\\\\"name\\\\\\\":\\\\\\\"%s\\\\\\\",\\\\\\\"issue\\\\\\\":\\\\\\\"\\\\\\\",\\\\\\\"betcount\\\\\\\":%d,\\\\\\\"betmoney\\\\\\\":%d,\\\\\\\"time\\\\\\\":%d,\\\\\\\"betnumber\\\\\\\":[%s]}]\\\")}\",\"variables\":null}", lotCode, playCode, betMoney, betTimes, System.currentTimeMillis(), betNumberList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildCreateOrderQuery(String id, String betNumber) {
        try {
            JSONObject json = new JSONObject();
            // The id argument fills the type field and betNumber fills db_no.
            json.put("query", "mutation{\n      caiminbao_create_order(    type:\"" + escape(id) + "\"    db_no:\"" + escape(betNumber) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildBalancePayOrderQuery(int payType, String orderNumber) {
        try {
            JSONObject json = new JSONObject();
            // pay_type is written as a bare integer literal, so only order_number needs escaping.
            json.put("query", "mutation{\n      order_submit_by_balance(    order_number:\"" + escape(orderNumber) + "\"    pay_type:" + payType + " )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildSendResetCodeQuery(String ticket, String randStr, String mobile) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      resetPasswordSendMobileCode(    mobile:\"" + escape(mobile) + "\"    ticket:\"" + escape(ticket) + "\"    randstr:\"" + escape(randStr) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildResetPasswordQuery(String ticket, String randStr, String code, String newPwd) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      resetPasswordCheck(    code:\"" + escape(code) + "\"    newPwd:\"" + escape(newPwd) + "\"    ticket:\"" + escape(ticket) + "\"    randstr:\"" + escape(randStr) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildMobileRegisterQuery(String mobile, String code, String pass, String pass2) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      mobileRegist(    mobile:\"" + escape(mobile) + "\"    code:\"" + escape(code) + "\"    pass:\"" + escape(pass) + "\"    pass2:\"" + escape(pass2) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildEditNickNameQuery(String username, String nickname) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      editNickName(    userName:\"" + escape(username) + "\"    newNickName:\"" + escape(nickname) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildJoinRoomQuery(String uuid) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      video_store_user_join_room(    uuid:\"" + escape(uuid) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildCreateTuiDanPostQuery(long betCount, long betMoney, String betNumber, int betTimes, String code, String issue, String playName) {
        try {
            JSONObject json = new JSONObject();
            // The numbers are unquoted.
            json.put("query", "mutation{\n      forum_create_post_tui_dan(bet_data:{    betCount:" + betCount + "    betMoney:" + betMoney + "    betNumber:\"" + escape(betNumber) + "\"    betTimes:" + betTimes + "    code:\"" + escape(code) + "\"    issue:\"" + escape(issue) + "\"    playName:\"" + escape(playName) + "\"} )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildLeaveRoomQuery(String uuid) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      video_store_user_leave_room(    uuid:\"" + escape(uuid) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildCreateMessageQuery(String roomNumber, String content) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      video_create_message(    talk_uuid:\"" + escape(roomNumber) + "\"    content:\"" + escape(content) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildTakeRedPacketQuery(String redPacketId) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      talk_take_red_packet(    event_uuid:\"" + escape(redPacketId) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildLaunchTalkAtQuery(int mId, String content, String acceptUserIds, String imgStr) {
        try {
            JSONObject json = new JSONObject();
            // GraphQL treats the comma after mId like whitespace, so mixing commas and spaces
            // between arguments is accepted.
            json.put("query", "mutation{\n  talk_launch_talk_at(   mId:" + mId + "   ,content:\"" + escape(content) + "\"   acceptUserIds:\"" + escape(acceptUserIds) + "\"   imgStr:\"" + escape(imgStr) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildPointLikeQuery(String code, String id) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      talk_point_like(    talkid:\"" + escape(id) + "\"    code:\"" + escape(code) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildReplyTalkAtQuery(String code, String id, String content, String chooseAtUserId, String targetMsgId) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n      talk_reply_talk_at(    talkid:\"" + escape(id) + "\"    code:\"" + escape(code) + "\"    content:\"" + escape(content) + "\"    acceptUserIds:\"" + escape(chooseAtUserId) + "\"    targetMsgId:\"" + escape(targetMsgId) + "\" )\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildAddAppLogQuery(String log_message, String log_data, String log_level, String log_path) {
        // Built before the try, but any failure while filling it still returns "" from the catch.
        JSONObject json = new JSONObject();
        try {
            json.put("query", "mutation{\n      add_app_log(     log_message:  \"" + escape(log_message) + "\"     log_data:  \"" + escape(log_data) + "\"     log_level:  \"" + escape(log_level) + "\"     log_path:  \"" + escape(log_path) + "\")}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String buildGuessGameStateQuery(int matchId, String matchTime, String expressItem) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n   express_guess_game_state( match_id:" + matchId + " match_time: \"" + escape(matchTime) + "\" express_item: \"" + escape(expressItem) + "\")}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //提交回答
    public static String buildAnswerQuestionQuery(String question_uuid, String content, String imgStr) {
        try {
            JSONObject json = new JSONObject();
            // Newlines are replaced with <br> before escaping, so the server gets HTML line breaks
            // rather than \n; a null content throws inside the try and yields "".
            json.put("query", "mutation{\n   discuss_answer_question( discuss_uuid:\"" + escape(question_uuid) + "\" answer_content: \"" + escape(content.replaceAll("\n", "<br>")) + "\" imgStr: \"" + escape(imgStr) + "\")}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    //提交回答
    public static String buildAnswerQuestionWithUuidQuery(String question_uuid, String uuid, String content, String imgStr) {
        try {
            JSONObject json = new JSONObject();
            // Same as the previous builder, with an extra uuid argument sent alongside
            // discuss_uuid.
            json.put("query", "mutation{\n   discuss_answer_question( discuss_uuid:\"" + escape(question_uuid) + "\" uuid:\"" + escape(uuid) + "\" answer_content: \"" + escape(content.replaceAll("\n", "<br>")) + "\" imgStr: \"" + escape(imgStr) + "\")}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //发布问题
    public static String buildPublishQuestionQuery(String title, String input, String plays, String imageStr) {
        try {
            JSONObject json = new JSONObject();
            // plays fills discuss_tag, and input gets the same newline-to-<br> conversion as
            // answers.
            json.put("query", "mutation{\n   discuss_publish_question( discuss_title:\"" + escape(title) + "\" discuss_tag:\"" + escape(plays) + "\" discuss_content: \"" + escape(input.replaceAll("\n", "<br>")) + "\" imgStr: \"" + escape(imageStr) + "\")}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //删除号码本
    public static String buildDeleteLotteryPickQuery(String id) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "mutation{\n   caiminbao_del_haomaben( id: \"" + escape(id) + "\")}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //上传二维码
    public static String buildUploadQrImageQuery(String s) {
        try {
            JSONObject json = new JSONObject();
            // Base64 text has no characters escape changes, so the whole image passes through
            // unchanged inside the query string.
            json.put("query", "mutation{\n   upload_qr_image( base64_text:\"" + escape(s) + "\")}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
