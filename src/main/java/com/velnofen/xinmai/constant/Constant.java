package com.velnofen.xinmai.constant;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.velnofen.xinmai.app.AppApplication;

public class Constant
{
    /** the server address; the system properties xinmai.host and xinmai.port point it elsewhere */
    public static final String HTTP_IP = System.getProperty("xinmai.host", "203.0.113.10");
    public static final int PORT = Integer.getInteger("xinmai.port", 8090);
    private static final String TAG = "Constant";

    public static final String HTTP = "https://" + HTTP_IP + ":" + PORT;
    public static final String HTTP_API = HTTP + "/";
    public static final String WEB = HTTP_API + "obs/";
    public static final String PACKAGENAME = "com.velnofen.xinmai";


    public static final String REGISTER_CODE = "register_code";

    // xinmai data base config
    public static final String DB = "xinmai.db";
    public static final int DB_VERSION = 1;

    public static final int INTO_SET_PASSWORD = 1;
    public static final int INTO_SET_NEW_PASSWORD = 2;

    /** select picture: camera*/
    public static final int REQUESTCODE_UPLOADAVATAR_CAMERA = 1;
    /** select picture: gallery*/
    public static final int REQUESTCODE_UPLOADAVATAR_LOCATION = 2;
    /** select picture: crop*/
    public static final int REQUESTCODE_UPLOADAVATAR_CROP = 3;

    public  final static int REQUESTCODE_TAKE_CAMERA = 1;
    public static final int REQUESTCODE_TAKE_LOCAL = 2;

    /**create album*/
    public static final int CREATE_ALBUM = 5;
    /**upload file*/
    public static final int UPLOAD = 4;

    /**refresh*/
    public static final int REFRESH = 6;

    /**http load size per page */
    public static final int PAGE_SIZE =  5;

    /**cart http load size per page*/
    public static final int CART_PAGE_SIZE = 3;

    /** version update file save path*/
    public static final String VERSION_UPDATE_FILE_SAVE_PATH = "XinMai/update/";


    /** range / jump codes*/
    public static final int RANGE = 1001;
    public static final int JUMP = 1002;
    public static final int RANGE_Login = 1004;
    public static final int RANGE_City = 1005;
    public static final int RANGE_Community = 1006;
    public static final int RANGE_House = 1007;
    public static final int RANGE_GOODS = 1008;
    public static final int RANGE_REPAIR = 1009;
    public static final int RANGE_PTC = 1010;
    public static final int RANGE_PAY = 1011;
    public static final int RANGE_EMS = 1012;

    /**
     * My avatar save dir
     */
    public static final String MyAvatarDir = "XinMai/avatar/";
    /**
     * Project Folder
     */
    public static final String PROJECT_FOLDER = "XinMai";

    public static final String COMPRESS = "XinMai/compress/";


    public static final String VIDEO_CACHE_DIR = StorageUtils.getOwnCacheDirectory(AppApplication.getInstance(), "XinMai/video/").getPath();

    /*
    * 聊天图片文件路径
    */
    public static String CHAT_PICTURE_PATH = "XinMai/chat_image/";

    /*
    * 列表图片缓存路径
    */
    public static final String listImgCacheDir 		= PROJECT_FOLDER + "/Cache";

    // 判断当前是否在聊天窗口
    public static boolean IS_CHATACTIVITY_WINDOW = false;

    /**
     * Upload news images
     */
    public static final String PUBLISH_CONTENT_IMG = "XinMai/publish/";
}
