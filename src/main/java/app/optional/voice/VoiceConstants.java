/*
 * Collects named constants for the voice module: string keys grouped by a feature prefix (capt,
 * fulllink, tts, kws, asr, plus recorder, engine and account settings), a few value strings such
 * as text types and score names, and many integer codes. Code that compares against them sees only
 * the values, and some names differ from their values in spelling or case. Several integer
 * constants in different groups share a value, so they match each other in comparisons and cannot
 * both be case labels in one switch.
 */
package app.optional.voice;

/**
 * Declares no constructor, so the default public one allows instances even though only static
 * fields exist.
 */
public class VoiceConstants {

    /**
     * 原始文本
     */
    public static final String CAPT_REF_TEXT = "capt_ref_text";

    /**
     * 录音地址
     */
    public static final String CAPT_REC_PATH = "capt_rec_path";

    /**
     * Like every key here, this holds only a name; the class fixes no default value or type for
     * what is stored under it.
     */
    public static final String CAPT_CORE_TYPE = "capt_core_type";

    /**
     * 试题难度
     */
    public static final String CAPT_DIFFICULTY = "capt_difficulty";

    // region fulllink
    public static final String FULLINK_ADDRESS = "fulllink_address";
    /**
     * The constant names in this group are spelled FULLINK but every value is spelled fulllink, so
     * a literal typed from the name will not match.
     */
    public static final String FULLINK_URI = "fulllink_uri";
    public static final String FULLINK_CLUSTER = "fulllink_cluster";
    public static final String FULLINK_CONN_TIMEOUT = "fulllink_conn_timeout";
    public static final String FULLINK_RECV_TIMEOUT = "fulllink_recv_timeout";
    public static final String FULLINK_USER_PARAM = "fulllink_user_param";
    /**
     * Holds only the key string; the unit of the wait time is not fixed in this class.
     */
    public static final String FULLINK_VAD_HEAD_WAIT_TIME = "fulllink_vad_head_wait_time";
    public static final String FULLINK_ASR_ONLY = "fulllink_asr_only";
    // endregion

    // region tts
    public static final String TTS_CLUSTER = "tts_cluster";
    /**
     * Address, URI and cluster keys repeat for tts, asr and capt with the feature as prefix, which
     * keeps the three sets separate in one key space.
     */
    public static final String TTS_ADDRESS = "tts_address";
    public static final String TTS_URI = "tts_uri";
    public static final String TTS_VOICE = "tts_voice";
    public static final String TTS_VOICE_TYPE = "tts_voice_type";
    public static final String TTS_SPEED = "tts_speed";
    public static final String TTS_RATE = "tts_rate";
    public static final String TTS_COMPRESSION_RATE = "tts_compression_rate";

    /**
     * These keys name request items (text, text type, request id, player switch, audio path)
     * rather than addresses or voice settings.
     */
    public static final String TTS_TEXT = "tts_text";
    public static final String TTS_TEXT_TYPE = "tts_text_type";
    public static final String TTS_REQ_ID = "tts_req_id";
    public static final String TTS_ENABLE_PLAYER = "tts_enable_player";
    public static final String TTS_AUDIO_PATH = "tts_audio_path";
    // endregion

    /**
     * 唤醒词根路径
     */
    public static final String KWS_ROOT_PATH = "kws_root_path";

    // region asr
    public static final String ASR = "asr";
    public static final String ASR_CLUSTER = "asr_cluster";
    public static final String ASR_ADDRESS = "asr_address";
    public static final String ASR_URI = "asr_uri";
    /**
     * ASR_REC_PATH and CAPT_REC_PATH are separate keys with different values, though both name a
     * recording path.
     */
    public static final String ASR_AUTO_STOP = "asr_auto_stop";
    public static final String ASR_SHOW_PUNCTUATION = "asr_show_punctuation";
    public static final String ASR_REC_PATH = "asr_rec_path";
    // endregion

    // region capt
    public static final String CAPT = "capt";
    public static final String CAPT_CLUSTER = "capt_cluster";
    public static final String CAPT_ADDRESS = "capt_address";
    public static final String CAPT_URI = "capt_uri";
    // endregion

    public static final String FULLINK = "fulllink";

    /**
     * These short names have no key suffix; FULLINK_TTS joins the fulllink and tts values with an
     * underscore.
     */
    public static final String FULLINK_TTS = "fulllink_tts";
    public static final String TTS = "tts";

    /**
     * Both values are fully upper case, and String.equals is case-sensitive, so "trace" would not
     * match.
     */
    public static final String TRACE = "TRACE";
    public static final String FATAL = "FATAL";

    public static final String ENGINE_NAME = "engine_name";
    public static final String LOG_LEVEL = "log_level";
    public static final String DEBUG_PATH = "debug_path";

    public static final String RECORDER_DATA_SOURCE_TYPE = "recorder_data_source_type";

    public static final String RECORDER_FILE = "recorder_file";

    public static final String ENABLE_GET_VOLUME = "enable_get_volume";

    /**
     * APPID, TOKEN, UID and CHANNEL hold their own names in lower case, with no feature prefix.
     */
    public static final String APPID = "appid";

    public static final String TOKEN = "token";

    public static final String UID = "uid";

    public static final String CHANNEL = "channel";

    /**
     * Integer codes are named after their own values, so a name carries no meaning beyond the
     * number; CODE_1400 is declared further down, apart from these two.
     */
    public static final int CODE_1401 = 1401;
    public static final int CODE_1402 = 1402;

    public static final int CODE_1500 = 1500;
    public static final int CODE_1501 = 1501;
    public static final int CODE_1502 = 1502;

    public static final int CODE_1600 = 1600;

    /**
     * CODE_0 is the only constant here with the value zero.
     */
    public static final int CODE_0 = 0;

    /**
     * CODE_MINUS_n holds -n; for example CODE_MINUS_101 is -101.
     */
    public static final int CODE_MINUS_1 = -1;
    public static final int CODE_MINUS_2 = -2;
    public static final int CODE_MINUS_3 = -3;

    public static final int CODE_MINUS_100 = -100;
    public static final int CODE_MINUS_101 = -101;
    public static final int CODE_MINUS_102 = -102;

    public static final int CODE_MINUS_200 = -200;
    public static final int CODE_MINUS_201 = -201;
    public static final int CODE_MINUS_202 = -202;

    public static final int CODE_MINUS_300 = -300;
    public static final int CODE_MINUS_301 = -301;
    public static final int CODE_MINUS_302 = -302;
    public static final int CODE_MINUS_303 = -303;
    public static final int CODE_MINUS_304 = -304;
    public static final int CODE_MINUS_305 = -305;

    public static final int CODE_MINUS_400 = -400;
    public static final int CODE_MINUS_401 = -401;
    public static final int CODE_MINUS_402 = -402;
    public static final int CODE_MINUS_403 = -403;

    // region TEXT_*
    public static final String TEXT_PLAIN = "plain";
    /**
     * TEXT_ values are lower case; a comparison with equals will not match "SSML" or "Json".
     */
    public static final String TEXT_SSML = "ssml";
    public static final String TEXT_JSON = "json";
    // endregion

    public static final String EN_SENT_SCORE = "en.sent.score";
    /**
     * These two values are the only strings here that use dots instead of underscores.
     */
    public static final String EN_WORD_SCORE = "en.word.score";

    /**
     * Mixed case, unlike the lower-case keys, so they must be compared exactly as written.
     */
    public static final String RECORDER = "Recorder";
    public static final String FILE = "File";

    /**
     * CODE_1000 shares its value with GROUP3_CODE_1000, and CODE_1001 shares 1001 with both
     * GROUP2_CODE_1001 and GROUP3_CODE_1001.
     */
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;

    /**
     * CODE_1100 equals GROUP2_CODE_1100, and CODE_1200 to CODE_1203 and CODE_1300 are repeated by
     * GROUP2 constants of the same number.
     */
    public static final int CODE_1100 = 1100;

    public static final int CODE_1200 = 1200;
    public static final int CODE_1201 = 1201;
    public static final int CODE_1202 = 1202;
    public static final int CODE_1203 = 1203;
    public static final int CODE_1204 = 1204;

    public static final int CODE_1300 = 1300;

    /**
     * An int alone cannot show whether it came from a GROUP2 or a CODE_ constant; 1002 and 1003
     * appear in GROUP2 and GROUP3 but have no CODE_ constant.
     */
    public static final int GROUP2_CODE_1001 = 1001;
    public static final int GROUP2_CODE_1002 = 1002;
    public static final int GROUP2_CODE_1003 = 1003;

    public static final int GROUP2_CODE_1100 = 1100;

    public static final int GROUP2_CODE_1200 = 1200;
    public static final int GROUP2_CODE_1201 = 1201;
    public static final int GROUP2_CODE_1202 = 1202;
    public static final int GROUP2_CODE_1203 = 1203;

    public static final int GROUP2_CODE_1300 = 1300;

    public static final int CODE_1400 = 1400;

    public static final int CODE_1021 = 1021;
    public static final int CODE_1022 = 1022;
    public static final int CODE_1099 = 1099;

    public static final int CODE_3000 = 3000;
    public static final int CODE_3001 = 3001;
    public static final int CODE_3002 = 3002;
    public static final int CODE_3003 = 3003;
    public static final int CODE_3004 = 3004;
    public static final int CODE_3005 = 3005;
    public static final int CODE_3006 = 3006;

    public static final int CODE_3010 = 3010;
    public static final int CODE_3011 = 3011;

    public static final int CODE_3020 = 3020;
    public static final int CODE_3021 = 3021;
    public static final int CODE_3022 = 3022;

    public static final int CODE_3030 = 3030;
    public static final int CODE_3031 = 3031;
    public static final int CODE_3032 = 3032;

    public static final int CODE_3099 = 3099;

    public static final int CODE_4000 = 4000;
    public static final int CODE_4001 = 4001;
    public static final int CODE_4002 = 4002;
    public static final int CODE_4003 = 4003;
    public static final int CODE_4004 = 4004;
    public static final int CODE_4010 = 4010;
    public static final int CODE_4011 = 4011;
    /**
     * CODE_MINUS_404 to CODE_MINUS_410 continue the -400 to -403 run declared earlier, and the
     * -500 and -600 codes follow it.
     */
    public static final int CODE_MINUS_404 = -404;
    public static final int CODE_MINUS_405 = -405;
    public static final int CODE_MINUS_406 = -406;
    public static final int CODE_MINUS_407 = -407;
    public static final int CODE_MINUS_408 = -408;
    public static final int CODE_MINUS_409 = -409;
    public static final int CODE_MINUS_410 = -410;
    public static final int CODE_MINUS_500 = -500;
    public static final int CODE_MINUS_501 = -501;
    public static final int CODE_MINUS_502 = -502;
    public static final int CODE_MINUS_503 = -503;
    public static final int CODE_MINUS_504 = -504;
    public static final int CODE_MINUS_600 = -600;

    /**
     * GROUP3 repeats 1000 to 1003 from the other groups; its values from 1004 onward occur nowhere
     * else in the class.
     */
    public static final int GROUP3_CODE_1000 = 1000;
    public static final int GROUP3_CODE_1001 = 1001;
    public static final int GROUP3_CODE_1002 = 1002;
    public static final int GROUP3_CODE_1003 = 1003;
    public static final int GROUP3_CODE_1004 = 1004;
    public static final int GROUP3_CODE_1005 = 1005;
    public static final int GROUP3_CODE_1006 = 1006;

    public static final int GROUP3_CODE_1010 = 1010;
    public static final int GROUP3_CODE_1011 = 1011;
    public static final int GROUP3_CODE_1012 = 1012;
    public static final int GROUP3_CODE_1013 = 1013;

    public static final int GROUP3_CODE_1014 = 1014;

    public static final int GROUP3_CODE_1020 = 1020;

    /**
     * No constant from CODE_4020 to the end of the class shares its value with any other constant
     * here.
     */
    public static final int CODE_4020 = 4020;
    public static final int CODE_4021 = 4021;
    public static final int CODE_4022 = 4022;
    public static final int CODE_4030 = 4030;
    public static final int CODE_4031 = 4031;
    public static final int CODE_4040 = 4040;
    public static final int CODE_4041 = 4041;
    public static final int CODE_4042 = 4042;
    public static final int CODE_4050 = 4050;
    public static final int CODE_4051 = 4051;
    public static final int CODE_4052 = 4052;
    public static final int CODE_4060 = 4060;
    public static final int CODE_4061 = 4061;
    public static final int CODE_4062 = 4062;
    public static final int CODE_4070 = 4070;
}
