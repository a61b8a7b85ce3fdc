/*
 * Holds every page and server address the app uses as public static strings, built once when the
 * class is first initialized. Local page addresses join base_url with an asset file name. Server
 * addresses join the host from get_mod_database_web(), get_fastnote_web() or get_myfastnote_web()
 * with a script path. Those three helpers only forward to HttpApiConfig, so each field keeps the
 * value it got at initialization. Nothing here sends a request; callers read a field, add any
 * parameter, and make the call themselves.
 */
package com.bradedor.flashtiku.config;

public class UrlConfig {


    /**
     * Asset prefix for the bundled pages. It must end with "/", because every page field appends a
     * bare file name with no separator, e.g. base_url + "index.html".
     */
    public static String base_url="file:///android_asset/pages/";
    /**
     * Each page field is concatenated once, during class initialization. Assigning a new value to
     * base_url later does not update these fields, since they are separate non-final strings.
     */
    public static String index_url=base_url+"index.html";
    public static String default_url=base_url+"default.html";
    public static String personal_notes_url=base_url+"personal_notes.html";
    public static String treetiku_url=base_url+"treetiku.html";
    public static String treetiku_ud_url=base_url+"treetiku_ud.html";
    public static String tiku_dongtai_url=base_url+"tiku_dongtai.html";
    public static String treetiku_view_url=base_url+"treetiku_view.html";
    public static String treetiku_view_more_url=base_url+"treetiku_view_more.html";

    /**
     * The tiku_all pages come in plain, swiper and ud forms, each as its own asset file under the
     * same prefix.
     */
    public static String tiku_all_url=base_url+"tiku_all.html";
    public static String tiku_all_swiper_url=base_url+"tiku_all_swiper.html";
    public static String tiku_all_ud_url=base_url+"tiku_all_ud.html";

    public static String treetiku_timunote_url=base_url+"treetiku_timunote.html";

    public static String treetiku_error_url=base_url+"treetiku_error.html";

    public static String tiku_all_error_url=base_url+"tiku_all_error.html";

    /**
     * The asset name here is tiku_all_lis.html, not a name built from the field, so go by the
     * string when finding the page.
     */
    public static String datika_error_lis_all_url=base_url+"tiku_all_lis.html";

    public static String treetiku_tag_url=base_url+"treetiku_tag.html";

    public static String comment_url=base_url+"comment.html";

    public static String app_share_url=base_url+"app_share.html";

    /**
     * Fastnote pages sit in a subfolder, so the relative part carries "fastnote/". For example,
     * local_fastnote_index_url resolves to base_url + "fastnote/index.html".
     */
    public static String local_fastnote_index_url=base_url+"fastnote/index.html";
    public static String local_fastnote_tag_index_url=base_url+"fastnote/tag_index.html";
    public static String local_fastnote_index_page_url=base_url+"fastnote/index_page.html";



    /**
     * From here on, each field calls get_mod_database_web() separately while the class
     * initializes. Every path starts with "/", so the host value is expected without a trailing
     * slash; a trailing slash would produce "//" in each address.
     */
    public static String media_show_url = get_mod_database_web() + "/flashtiku.php/Home/File/index_android";
    /**
     * Ends with "/" so that callers can append a file name directly to get a full file address.
     */
    public static String mod_database_dir = get_mod_database_web()
            + "/mdata/";
    /**
     * Endpoints ending in a parameter name plus "/" take the value as the next path segment.
     * Example: with host H and code 7, mod_new_version_url + "7" gives
     * "H/index.php/Home/Index/show_version_num/mod_code/7".
     */
    public static String mod_new_version_url = get_mod_database_web() + "/index.php/Home/Index/show_version_num/mod_code/";
    public static String sys_save_device_info_url = get_mod_database_web() + "/index.php/Home/Index/save_device_info";
    /**
     * Same pattern as above: the caller appends the android_id value, and the two fields below
     * take the my_uuid value, with no extra separator.
     */
    public static String sys_get_my_uuid_server_url = get_mod_database_web() + "/index.php/Home/Index/get_my_uuid_server/android_id/";
    public static String sys_get_nick_name_url = get_mod_database_web() + "/index.php/Home/Index/get_nick_name/my_uuid/";
    public static String sys_get_device_mod_url = get_mod_database_web() + "/index.php/Home/Index/get_device_mod/my_uuid/";
    /**
     * Endpoints without a trailing "/" are used as they are. Any data must go in the request
     * itself, because appending a value here would run into the last path segment.
     */
    public static String sys_save_nick_name_url = get_mod_database_web() + "/index.php/Home/Index/save_nick_name";
    public static String sys_ban_regcode_url = get_mod_database_web() + "/index.php/Home/Index/ban_regcode";
    public static String sys_save_server_member_url = get_mod_database_web() + "/index.php/Home/Index/save_server_member";
    /**
     * The three comment-add routes differ only in their suffix (none, level2, level3). Callers
     * choose the route by the comment level they send.
     */
    public static String sys_add_timu_comment_url = get_mod_database_web() + "/index.php/Home/Index/add_timu_comment";
    public static String sys_add_timu_comment_level2_url = get_mod_database_web() + "/index.php/Home/Index/add_timu_comment_level2";
    public static String sys_add_timu_comment_level3_url = get_mod_database_web() + "/index.php/Home/Index/add_timu_comment_level3";
    public static String sys_get_pager_comment_url = get_mod_database_web() + "/index.php/Home/Index/get_pager_comment";

    public static String sys_get_sub_comment_url = get_mod_database_web() + "/index.php/Home/Index/get_sub_comment";

    public static String sys_set_inc_timu_tiku_comment_good_url = get_mod_database_web() + "/index.php/Home/Index/set_inc_timu_tiku_comment_good";

    /**
     * Versions 1 and 2 of this lookup are separate routes on the server. Each field fixes one, so
     * switching a caller means switching the field it reads.
     */
    public static String sys_get_kefu_weixin_map_url = get_mod_database_web() + "/index.php/Home/Index/get_kefu_weixin_map";
    public static String sys_get_kefu_weixin_map_url2 = get_mod_database_web() + "/index.php/Home/Index/get_kefu_weixin_map2";

    public static String sys_get_fuwuhao_weixin_map_url2 = get_mod_database_web() + "/index.php/Home/Index/get_fuwuhao_weixin_map_url2";

    public static String sys_get_kefu_qq_map_url2 = get_mod_database_web() + "/index.php/Home/Index/get_kefu_qq_map2";
    /**
     * These message fields have no "_url" suffix but are built the same way as the rest: host plus
     * an index.php route.
     */
    public static String sys_check_msg_kefu_uuid = get_mod_database_web() + "/index.php/Home/Index/check_msg_kefu_uuid";
    public static String sys_save_msg_kefu_content = get_mod_database_web() + "/index.php/Home/Index/save_msg_kefu_content";
    public static String sys_select_msg_info_latest = get_mod_database_web() + "/index.php/Home/Index/select_msg_info_latest";
    public static String sys_select_msg_info_latest_from_time_span = get_mod_database_web() + "/index.php/Home/Index/select_msg_info_latest_from_time_span";
    public static String sys_select_msg_info_more = get_mod_database_web() + "/index.php/Home/Index/select_msg_info_more";
    public static String sys_select_msg_info_n = get_mod_database_web() + "/index.php/Home/Index/select_msg_info_n";

    /**
     * Member queries: total, paging, today and a day3 window, plus the active variants further
     * down. Each is its own fixed route with no path parameter.
     */
    public static String sys_get_member_total = get_mod_database_web() + "/index.php/Home/Index/get_member_total";
    public static String sys_get_member_list_page = get_mod_database_web() + "/index.php/Home/Index/get_member_list_page";
    public static String sys_get_member_list_today = get_mod_database_web() + "/index.php/Home/Index/get_member_list_today";
    public static String sys_get_member_list_day3_reg = get_mod_database_web() + "/index.php/Home/Index/get_member_list_day3_reg";

    public static String sys_search_member_list = get_mod_database_web() + "/index.php/Home/Index/search_member_list";

    public static String sys_get_member_list_day3_active = get_mod_database_web() + "/index.php/Home/Index/get_member_list_day3_active";
    public static String sys_get_member_list_today_active = get_mod_database_web() + "/index.php/Home/Index/get_member_list_today_active";

    /**
     * Dongtai listing has a count route plus by-page and by-time-span variants. The n_by_time_span
     * form is a separate route, not a parameter on the others.
     */
    public static String sys_get_dongtai_total = get_mod_database_web() + "/index.php/Home/Index/get_dongtai_total";
    public static String sys_get_dongtai_list_by_time_span = get_mod_database_web() + "/index.php/Home/Index/get_dongtai_list_by_time_span";
    public static String sys_get_dongtai_list_by_page = get_mod_database_web() + "/index.php/Home/Index/get_dongtai_list_by_page";
    public static String sys_get_dongtai_n_by_time_span = get_mod_database_web() + "/index.php/Home/Index/get_dongtai_n_by_time_span";

    /**
     * This path goes through the Web controller under index.php, not Index, so it is served by a
     * different controller than its neighbours.
     */
    public static String sys_web_suji_url = get_mod_database_web() + "/index.php/Home/Web/note_list";

    /**
     * Addresses under flashtiku.php go through a different script entry on the same host than
     * those under index.php. Keep the script name when editing a path.
     */
    public static String sys_web_benshennote_url = get_mod_database_web() + "/flashtiku.php/Home/Index/note_list";
    public static String sys_web_benshennote_search_url = get_mod_database_web() + "/flashtiku.php/Home/Index/note_list_search_android";
    public static String sys_note_search_in_android_url = get_mod_database_web() + "/flashtiku.php/Home/Index/note_search_in_android";

    public static String sys_send_timu_server_url = get_mod_database_web() + "/index.php/Home/Index/send_timu_server";
    public static String sys_send_timu_question_server_url = get_mod_database_web() + "/index.php/Home/Index/send_timu_question_server";

    public static String sys_my_wenwen_url = get_mod_database_web() + "/flashtiku.php/Home/Index/tiku_wenwen_my_android";

    /**
     * Same host-plus-route concatenation as the other fields, even though its spacing differs.
     */
    public static  String sys_get_web_flashnote=get_mod_database_web()+"/index.php/Home/Index/get_web_flashnote";

    public static String sys_get_bestcomment_url = get_mod_database_web() + "/index.php/Home/Index/get_bestcomment";
    public static String sys_set_inc_timu_tiku_bestcomment_good_url = get_mod_database_web() + "/index.php/Home/Index/set_inc_timu_tiku_bestcomment_good";

    public static  String sys_check_web_server=get_mod_database_web()+"/index.php/Home/Index/check_web_server";
    public static String sys_web_bestcomment_admin_url = get_mod_database_web() + "/index.php/Home/Web/add_bestcomment";

    public static String sys_web_get_down_url_url = get_mod_database_web() + "/index.php/Home/Index/get_down_url";

    public static String sys_check_web_reg_url = get_mod_database_web() + "/index.php/Home/Index/check_web_reg";
    public static String sys_do_web_reg_url = get_mod_database_web() + "/index.php/Home/Index/do_web_reg";

    public static String sys_check_is_admin = get_mod_database_web() + "/index.php/Home/Index/check_is_admin";

    public static String sys_select_tiku_orders_list_by_page = get_mod_database_web() + "/index.php/Home/Index/select_tiku_orders_list_by_page";

    public static String sys_cancel_regcode_url = get_mod_database_web() + "/index.php/Home/Index/cancel_regcode";

    public static String sys_search_member_orders_url = get_mod_database_web() + "/index.php/Home/Index/search_member_orders";

    public static String sys_webdata_clear_url =get_mod_database_web()+ "/index.php/Home/Index/sys_webdata_clear";

    public static String sys_get_web_comment_url=get_mod_database_web()+ "/index.php/Home/Index/get_web_comment_url_info";

    public static String sys_get_mod_fee_url=get_mod_database_web()+ "/index.php/Home/Index/get_mod_fee";

    public static String sys_get_mod_info_url=get_mod_database_web()+ "/index.php/Home/Index/get_mod_info";

    public static String sys_get_appcategory_list_string_pid_0_web=get_mod_database_web()+ "/index.php/Home/Index/get_appcategory_list_string_pid_0_web";

    public static String sys_get_appcategory_list_bypid_web=get_mod_database_web()+ "/index.php/Home/Index/get_appcategory_list_bypid_web";

    public static String sys_do_add_tiku_tags_web_url=get_mod_database_web()+ "/index.php/Home/Index/do_add_tiku_tags_web";

    public static String sys_get_tiku_tags_web_list_url=get_mod_database_web()+ "/index.php/Home/Index/get_tiku_tags_web_list";

    public static String sys_get_tiku_tags_group_list_url=get_mod_database_web()+ "/index.php/Home/Index/get_tiku_tags_group_list";

    public static String sys_get_tiku_comment_noshen_all_web_url=get_mod_database_web()+ "/index.php/Home/Index/get_tiku_comment_noshen_all_web";

    public static String sys_del_tiku_comment_web_url=get_mod_database_web()+ "/index.php/Home/Index/del_tiku_comment_web";
    public static String sys_shen_comment_status_0_web_url=get_mod_database_web()+ "/index.php/Home/Index/shen_comment_status_0_web";

    public static String sys_bind_my_username_and_pwd_url=get_mod_database_web()+ "/index.php/Home/Index/bind_my_username_and_pwd";
    /**
     * Several routes exist in a plain and a "_v2" form. The two fields are independent, so
     * changing one leaves callers of the other on the old route.
     */
    public static String sys_bind_my_username_and_pwd_url_v2=get_mod_database_web()+ "/index.php/Home/Index/bind_my_username_and_pwd_v2";

    public static String sys_check_uuid_my_username_binding_url=get_mod_database_web()+ "/index.php/Home/Index/check_uuid_my_username";
    public static String sys_check_uuid_my_username_binding_url_v2 =get_mod_database_web()+ "/index.php/Home/Index/check_uuid_my_username_v2";

    public static String sys_logoff_url=get_mod_database_web()+ "/index.php/Home/Index/logoff";
    public static String sys_logoff_url_v2=get_mod_database_web()+ "/index.php/Home/Index/logoff_v2";

    public static String sys_get_tb_my_member_url=get_mod_database_web()+ "/index.php/Home/Index/get_tb_my_member";
    public static String sys_get_tb_my_member_url_v2=get_mod_database_web()+ "/index.php/Home/Index/get_tb_my_member_v2";

    /**
     * Points to a static .json file on the host, not a controller route, so it takes no appended
     * parameters.
     */
    public static String sys_check_ai_using_url=get_mod_database_web()+ "/apiconfig/check_ai_using.json";

    public static String sys_get_web_notes_url=get_mod_database_web()+"/flashtiku.php/Home/Index/timu_and_notes_link_search";

    public static String sys_get_nextgroup_info_url=get_mod_database_web()+"/index.php/Home/Index/get_nextgroup_info";
    /**
     * Two filter routes (webtiku_filter_android and webtiku_filter_android2) exist as separate
     * fields under flashtiku.php.
     */
    public static String sys_webtiku_filter_show_url=get_mod_database_web()+"/flashtiku.php/Home/Index/webtiku_filter_android";

    public static String sys_webtiku_filter_show_url2=get_mod_database_web()+"/flashtiku.php/Home/Index/webtiku_filter_android2";

    /**
     * Uses a third script entry, timuindex.php, on the same host. The two timuindex fields differ
     * only in their action name.
     */
    public static String sys_timuindex_android_url=get_mod_database_web()+"/timuindex.php/Home/Index/index_android";
    public static String sys_flashnote2_show_url=get_mod_database_web()+"/flashtiku.php/Home/Index/note_swiper_android";

    public static String sys_wekaoshi_show_url=get_mod_database_web()+"/flashtiku.php/Home/Index/we_kaoshi_android";

    public static String sys_timuindex_search_android_url=get_mod_database_web()+"/timuindex.php/Home/Index/index_android_app";

    public static String sys_web_member_check_url=get_mod_database_web()+"/index.php/Home/Index/web_member_check";

    public static String sys_get_wenwen_list_url=get_mod_database_web()+"/index.php/Home/Index/get_wenwen_list_json";

    /**
     * This absolute address is not built from get_mod_database_web(), so changing the configured
     * host does not move it.
     */
    public static String sys2_check_benshenmed_reg_url = "https://www.site-one.example/api.php/Index/check_benshenmed_reg";

    /**
     * Fixed absolute address on an outside public service, also independent of the configured
     * hosts.
     */
    public static String sys2_qianwen_url = "https://www.tongyi.com/qianwen/";

    public static String sys_flashtikuweb_url = get_mod_database_web() + "/flashtiku.php/Home/Index/index";

    /**
     * Fastnote sync endpoints use get_fastnote_web() as their host and the Home/Api controller,
     * not Home/Index.
     */
    public static String sys_fastnote_document_update_api_url = get_fastnote_web() + "/index.php/Home/Api/get_updated_document";
    public static String sys_fastnote_document_tag_update_api_url = get_fastnote_web() + "/index.php/Home/Api/get_updated_document_tags";
    public static String sys_fastnote_tag_update_api_url = get_fastnote_web() + "/index.php/Home/Api/get_updated_tags";

    /**
     * The "_page" variants are separate routes from the non-paged fields above, not a parameter
     * added to them.
     */
    public static String sys_fastnote_document_update_page_api_url = get_fastnote_web() + "/index.php/Home/Api/get_updated_document_page";
    public static String sys_fastnote_tags_update_page_api_url = get_fastnote_web() + "/index.php/Home/Api/get_updated_tags_page";
    public static String sys_fastnote_document_tags_update_page_api_url = get_fastnote_web() + "/index.php/Home/Api/get_updated_document_tags_page";

    public static String sys_upload_fastnote_db_api_url = get_fastnote_web() + "/index.php/Home/Api/upload_fastnote_db";
    public static String sys_fastnote_is_vip_ok_api_url = get_fastnote_web() + "/index.php/Home/Api/is_vip_ok";
    public static String sys_fastnote_vip_order_url = get_fastnote_web() + "/index.php/Home/Index/fastnote_vip_order_android";
    public static String sys_get_myfastnote_database_url = get_fastnote_web() + "/index.php/Home/Api/get_myfastnote_database_url";
    public static String sys_fastnote_delete_backup_database_url = get_fastnote_web() + "/index.php/Home/Api/delete_backup_database";
    public static String sys_fastnote_delete_all_online_notes_url = get_fastnote_web() + "/index.php/Home/Api/delete_all_online_notes";
    public static String sys_delete_server_fastnotedocument_by_uuid_url = get_fastnote_web() + "/index.php/Home/Api/delete_server_fastnotedocument_by_uuid";

    /**
     * The three draft routes (get latest, empty, save) share the fastnote host.
     */
    public static String sys_get_latest_draft_url = get_fastnote_web() + "/index.php/Home/Api/get_latest_draft";
    public static String sys_empty_my_draft_url = get_fastnote_web() + "/index.php/Home/Api/empty_my_draft";
    public static String sys_save_draft_server_url = get_fastnote_web() + "/index.php/Home/Api/save_draft_server";


    public static String sys_save_fastnote_tag_name_url = get_fastnote_web() + "/index.php/Home/Api/save_fastnote_tag_name";
    public static String sys_add_fastnote_tag_name_url = get_fastnote_web() + "/index.php/Home/Api/add_fastnote_tag_name";
    public static String sys_delete_fastnote_tag_url = get_fastnote_web() + "/index.php/Home/Api/delete_fastnote_tag";

    /**
     * The "_fastnote" suffixed routes are distinct server actions from the similarly named ones
     * above. Each field hard-codes its own action.
     */
    public static String sys_fastnote_document_update_for_fastnote = get_fastnote_web() + "/index.php/Home/Api/get_updated_document_fastnote";
    public static String sys_fastnote_tag_update_for_fastnote = get_fastnote_web() + "/index.php/Home/Api/get_updated_tags_fastnote";
    public static String sys_fastnote_document_tag_update_for_fastnote = get_fastnote_web() + "/index.php/Home/Api/get_updated_document_tags_fastnote";
    public static String sys_get_resource_url = get_fastnote_web() + "/index.php/Home/Api/get_resource";
    /**
     * Sits among the fastnote fields, but is built from get_mod_database_web(), so it targets the
     * mod database host.
     */
    public static String sys_change_pwd_url = get_mod_database_web() + "/index.php/Home/Index/change_pwd";
    /**
     * Editor endpoints use a third host, from get_myfastnote_web().
     */
    public static  String sys_myfastnote_generate_api_url = get_myfastnote_web() + "/index.php/Home/Editor/generate";
    public static String sys_myfastnote_status_api_url = get_myfastnote_web() + "/index.php/Home/Editor/status";

    public static String sys_myfastnote_confirm_sync_api_url = get_myfastnote_web() + "/index.php/Home/Editor/confirm_sync";




    /**
     * Forwards to HttpApiConfig. Field initializers above call it once per field during class
     * initialization. If it throws there, the exception stops UrlConfig from initializing and the
     * failure shows up at its first use.
     */
    public static String get_mod_database_web() {
        return HttpApiConfig.get_mod_database_web();
    }


    /**
     * Forwards to HttpApiConfig. The fastnote fields call it once each at initialization.
     */
    public static String get_fastnote_web() {
        return HttpApiConfig.get_fastnote_web();
    }

    /**
     * Forwards to HttpApiConfig. The three Editor fields call it at initialization.
     */
    public static String get_myfastnote_web() {

        return HttpApiConfig.get_myfastnote_web();
    }

    /**
     * Each call forwards to HttpApiConfig and returns what it gives at that moment, unlike the
     * fields, which are fixed at initialization.
     */
    public static String get_classroom_web() {
        return HttpApiConfig.get_classroom_web();
    }

    /**
     * Same forwarding pattern: the value comes from HttpApiConfig on every call.
     */
    public static String get_zhuanlan_web() {
        return HttpApiConfig.get_zhuanlan_web();
    }

    /**
     * Same forwarding pattern. No field in this class caches its result.
     */
    public static String get_mytools_web() {

        return HttpApiConfig.get_mytools_web();
    }


    /**
     * 旧服务器地址
     * @return
     */
    public static String get_fastnote_webOld() {
        // Returns a fixed literal that does not depend on HttpApiConfig. It has no trailing slash,
        // so a "/index.php/..." path appends cleanly.
        return "https://www.site-two.example/fastnote";
    }
    /**
     * Fixed literal host that bypasses HttpApiConfig. Paths appended to it must start with "/", as
     * with get_mod_database_web().
     */
    public static String get_mod_database_webOld() {

        return "https://www.site-two.example/flashtikuweb";
    }

}
