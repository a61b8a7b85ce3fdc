/*
 * Holds app-wide constants in public static fields that are not final, so any code can reassign
 * them at runtime. DbDefault and DbDiyLocal copy model_database_default and model_database_diy
 * when their classes initialize, so a later reassignment here does not change the database names
 * they already hold.
 */
package com.bradedor.flashtiku.config;

public class AppConfig {
    public static String packname="com.bradedor.flashtiku";
	public static String kefu_weixin="example_kefu";
    public static String fuwuhao_weixin= "示例服务号";
    public static String kefu_qq="10000000";
    public static String kefu_weixin_img="img/flashtiku_weixin.png";
    public static String kefu_weixin_img_sreen_name="weixin_kefu_img.jpg";
    public static String fuwuhao_weixin_img="img/wx_fuwuhao.jpg";
    public static String kefu_qq_img="img/flashtiku_qq.png";
    /**
     * DbDefault appends ".db" to this value, so "m_207" becomes the file name "m_207.db".
     */
    public static String model_database_default = "m_207";
    //默认本地模板数据库的默认主题id
    public static int model_database_default_topic_id=31;
    /**
     * DbDiyLocal turns this into "m_8888.db" in the same way DbDefault does.
     */
    public static String model_database_diy = "m_8888";
    public static int model_database_ver =1;
    public static String model_myfastnote = "m_123456";
    public  static  String distributors="official";

    /**
     * Each of these string values matches its own field name.
     */
    public static String public_category_json_str_savefile="public_category_json_str_savefile";
    public static String category_template_res_ver="category_template_res_ver";
    public static String file_web_app_ver_num_new="file_web_app_ver_num_new";
    public static String category_template_res="category_template_res";
    //题库开发类型数据标签类型
    public static String tixing_tag_A4 = "A4";
    public static String tixing_tag_A1 = "A1";


    /**
     * No code in this document reads these page sizes.
     */
    public    static int page_size_treetiku = 100;
    public    static int page_size_treetiku_pp = 10;

    public    static int page_size_comment = 20;
    public    static int page_size_default = 100;
    public    static int fastnotedocument_pagesize = 100;
    /**
     * As above, each value matches its field name.
     */
    public static String tiku_tags_group_arraylist_str ="tiku_tags_group_arraylist_str";
    public static String random_tiku_score_arraylist_str ="random_tiku_score_arraylist";
    public static String tiku_tags_web_arraylist_str ="tiku_tags_web_arraylist_str";

    /**
     * HttpApiConfig.init uses the first value as the preference file name and the other two as
     * keys for the https flag and the host.
     */
    public static String https_config = "https_config";
    public static String force_https = "force_https";
    public static String server_host = "server_host";

}
