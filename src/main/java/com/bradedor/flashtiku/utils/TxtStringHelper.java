/*
 * Parses plain-text question banks and stores them. Lines are classified as question lines (digits
 * before the first dot), answer lines (daan_pre_str before a colon) and explanation lines
 * (jiexi_pre_str before a colon). check_txt_rule_callback_n checks that the three counts agree;
 * do_txt_to_database_bind_cate_id then groups the lines into questions, creates a sub-category and
 * saves each question with a link row. The remaining methods convert between option letters A to O
 * and numbers 1 to 15, or fetch the text at a URL.
 */
package com.bradedor.flashtiku.utils;

import android.content.Context;
import android.util.Log;

import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.dbaction.MdatabaseCategoryAction;
import com.bradedor.flashtiku.dbaction.MdatabaseTikuAction;
import com.bradedor.flashtiku.dbaction.MdatabaseTreetikuAction;
import com.bradedor.flashtiku.entities.MdatabaseTbTiku;
import com.bradedor.flashtiku.entities.MdatabaseTbTreetiku;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * 进行字符串的一些特定处理
 */
public class TxtStringHelper {
    /**
     * Compared, after trimming, with the text before the first ASCII or full-width colon of a
     * line.
     */
    private static String daan_pre_str="答案";
    private static String jiexi_pre_str="解析";
    /**
     * Written as t_from into every link row saved by the import.
     */
    private static String t_from="tiku";

    //参数为字符串
    //返回值为true或者false
    public static boolean isNumeric(String str) {
        // Only this empty check trims, so a leading or trailing space makes the digit scan below
        // fail.
        if(str.trim().equals("")){
            return false;
        }
        // Scans from the last character backwards. Reaching index -1 means every character passed
        // Character.isDigit, e.g. 12 is true and 1a is false.
        int i = str.length();
        do {
            if (--i < 0)
                return true;
        } while (Character.isDigit(str.charAt(i)));
        return false;
    }

    public static Boolean isStartWithNumber(String str){
        return isNumeric(str.split("\\.", -1)[0]);
    }

    public static Boolean isTimuLine(String str){
        // Tests the text before the first dot, e.g. 12.What gives 12 and so true. A line with no
        // dot is tested whole, and limit -1 keeps a lone dot from producing an empty array.
        return isNumeric(str.split("\\.", -1)[0]);
    }

    public static String getTimuLine(String str){
        // Drops the part before the first dot and rejoins the rest with dots, e.g. 3.a.b gives
        // a.b. Trailing empty pieces vanish, so 3. gives an empty string.
        String[] arr=str.split("\\.");
        int len= arr.length;
        String return_str="";
        for(int i=1;i<len;i++){
            if(i==len-1){
                return_str=return_str+arr[i];
            }else{
                return_str=return_str+arr[i]+".";
            }

        }
        return return_str;
    }

    public static Boolean isDaanLine(String str){
        // Both colon forms are tried because the ASCII split leaves a line with a full-width colon
        // whole, and the other way round.
        if(str.split(":")[0].trim().equals(daan_pre_str)) return true;
        if(str.split("：")[0].trim().equals(daan_pre_str)) return true;
        return false;
    }

    /**
     * Returns only the text between the first and second colon of the same kind, "" when nothing
     * follows the colon.
     */
    public static String getDaanstr(String str){
        String[] arr=str.split(":", -1);
        if(arr[0].trim().equals(daan_pre_str)){
            return arr[1];
        }
        String[] arr2=str.split("：", -1);
        if(arr2[0].trim().equals(daan_pre_str)){
            return arr2[1];
        }
        return "";
    }

    //判断是否为解析行
    public static Boolean isJiexiLine(String str){
        if(str.split(":")[0].trim().equals(jiexi_pre_str)) return true;
        if(str.split("：")[0].trim().equals(jiexi_pre_str)) return true;
        return false;
    }


    //将大写A,B等转为数字
    public static int getABCDEShuzi(String str){
        // Case-sensitive: only upper-case A to O map to 1 to 15; anything else, including
        // untrimmed text, gives 0.
        switch (str){
            case "A":return 1;
            case "B":return 2;
            case "C":return 3;
            case "D":return 4;
            case "E":return 5;
            case "F":return 6;
            case "G":return 7;
            case "H":return 8;
            case "I":return 9;
            case "J":return 10;
            case "K":return 11;
            case "L":return 12;
            case "M":return 13;
            case "N":return 14;
            case "O":return 15;
        }
        return 0;
    }

    //将大写A,B等转为数字
    public static String getABCDEShuziLiStr(String str){
        // Converts a comma-separated letter list, e.g. A, C gives 1,3; pieces that trim to empty
        // are skipped.
        String[] arr=str.split(",");
        String re="";
        int len= arr.length;
        for(int i=0;i<len;i++){
            String temp=arr[i].trim();
            if(!temp.equals("")){
                if(i==len-1){
                    re=re+getABCDEShuzi(temp);
                }else{
                    re=re+getABCDEShuzi(temp)+",";
                }
            }
        }
        return re;
    }

    public static String getTixingTag(String str){
        String[] arr=str.split(",");
        // Called with the converted answer, so 1,3 has two pieces and gives tixing_tag_A4, while 2
        // gives tixing_tag_A1.
        if(arr.length>1){
            return AppConfig.tixing_tag_A4;
        }else{
            return AppConfig.tixing_tag_A1;
        }
    }
    public static int getLen(String str){
        // Counts comma pieces; split drops trailing empty pieces, so A,B, gives 2.
        String[] arr=str.split(",");
        return arr.length;
    }

    //获取N选项
    public static int getTimuN(String str){
        // Checks the highest letter first, so the result is the highest option letter followed by
        // a dot found anywhere in the text. For example, text with A. to D. gives 4, and text with
        // none of them gives 5.
        if(str.indexOf("O.")>=0){
            return 15;
        }
        if(str.indexOf("N.")>=0){
            return 14;
        }
        if(str.indexOf("M.")>=0){
            return 13;
        }
        if(str.indexOf("L.")>=0){
            return 12;
        }
        if(str.indexOf("K.")>=0){
            return 11;
        }
        if(str.indexOf("J.")>=0){
            return 10;
        }
        if(str.indexOf("I.")>=0){
            return 9;
        }
        if(str.indexOf("H.")>=0){
            return 8;
        }
        if(str.indexOf("G.")>=0){
            return 7;
        }
        if(str.indexOf("F.")>=0){
            return 6;
        }
        if(str.indexOf("E.")>=0){
            return 5;
        }
        if(str.indexOf("D.")>=0){
            return 4;
        }
        if(str.indexOf("C.")>=0){
            return 3;
        }
        if(str.indexOf("B.")>=0){
            return 2;
        }
        if(str.indexOf("A.")>=0){
            return 1;
        }
        return 5;
    }
    //检查txt是否符合规则，符合则返回题目数量，不符合则返回0
    public static int check_txt_rule_callback_n(String txt_file){
        try {
            String txt=txt_file.trim();
            ByteArrayInputStream stream = new ByteArrayInputStream(txt.getBytes(Charset.forName("utf8")));
            InputStreamReader streamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(streamReader);
            String line;
            int timu_n=0;
            int daan_n=0;
            int jiexi_n=0;
            // Each trimmed line is tested against all three kinds independently.
            while ((line = reader.readLine()) != null) {
                line=line.trim();
                if(isTimuLine(line)){
                    timu_n++;
                }
                if(isDaanLine(line)){
                    daan_n++;
                }
                if(isJiexiLine(line)){
                    jiexi_n++;
                }
            }
            // Any mismatch, or an empty text, returns 0, which the import treats as rejection.
            if(timu_n==daan_n&&timu_n==jiexi_n){
                return timu_n;
            }else{
                return 0;
            }
        } catch (IOException e) {

        }
        return 0;
    }
    //将txt导入为题库保存到数据中，返回分类id
    public static int do_txt_to_database_bind_cate_id(Context context,String title,String txt,String parent_name,int parent_id){
        try {
            Log.e("bbbb",title);
            // The count sizes the three arrays below. Each line kind appeared exactly that many
            // times, so the counters never pass the array ends.
            int tiaoshu=check_txt_rule_callback_n(txt);
            if(tiaoshu==0){
                return 0;
            }
            //定义数组保存题目，答案，解析
            String txt1=txt.trim();
            ByteArrayInputStream stream = new ByteArrayInputStream(txt1.getBytes(Charset.forName("utf8")));
            InputStreamReader streamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(streamReader);
            String line;
            Boolean is_timu_out=false;//题目是否结束
            Boolean is_jiexi_out=false;//解析是否结束

            String[] timu_arr=new String[tiaoshu];
            String[] daan_arr=new String[tiaoshu];
            String[] jiexi_arr=new String[tiaoshu];

            int timu_list_int=0;
            int jiexi_list_int=0;
            int daan_list_int=0;
            while ((line = reader.readLine()) != null) {
                line=line.trim();

                // A question line opens a new question entry and switches appending to question
                // text; an explanation line does the same for the explanation. Lines before the
                // first question line match neither mode and are dropped.
                if(isTimuLine(line)){
                    timu_list_int++;
                    is_timu_out=true;
                    is_jiexi_out=false;
                    timu_arr[timu_list_int-1]="";
                }
                if (isJiexiLine(line)){
                    jiexi_list_int++;
                    is_jiexi_out=true;
                    is_timu_out=false;
                    jiexi_arr[jiexi_list_int-1]="";
                }
                // Answer lines are converted and stored but never appended. They do not change the
                // mode, so lines between an answer and its explanation still join the question
                // text.
                if(isDaanLine(line)){
                    daan_list_int++;
                    daan_arr[daan_list_int-1]=getABCDEShuziLiStr(getDaanstr(line));
                }else{

                    if(is_timu_out){
                        if(isTimuLine(line)){
                            // The number prefix is stripped from question lines. Explanation lines
                            // keep their prefix, since both branches below append the full line.
                            timu_arr[timu_list_int-1]=timu_arr[timu_list_int-1]+getTimuLine(line)+"<br>";
                        }else{
                            timu_arr[timu_list_int-1]=timu_arr[timu_list_int-1]+line+"<br>";
                        }
                    }
                    if(is_jiexi_out){
                        if(isJiexiLine(line)){
                            jiexi_arr[jiexi_list_int-1]=jiexi_arr[jiexi_list_int-1]+line+"<br>";
                        }else{
                            jiexi_arr[jiexi_list_int-1]=jiexi_arr[jiexi_list_int-1]+line+"<br>";
                        }
                    }

                }
            }


            //获取分类id
            MdatabaseCategoryAction mc = new MdatabaseCategoryAction();
            // The category is created before any question is saved; a result of 0 aborts the
            // import with nothing saved.
            int cate_id = mc.setSubCategory(context,title,parent_name,parent_id);
            if(cate_id==0){
                return 0;
            }
            MdatabaseTikuAction mt = new MdatabaseTikuAction();
            MdatabaseTreetikuAction mtt = new MdatabaseTreetikuAction();
            for (int i=0;i<tiaoshu;i++){
                //将每道题目插入到数据库
                MdatabaseTbTiku tk = new MdatabaseTbTiku();
                String timu_i=timu_arr[i];
                tk.setTimu(timu_i);
                tk.setBiaozhunxuanxiang(daan_arr[i]);
                tk.setJiexi(jiexi_arr[i]);
                tk.setTopic_id(AppConfig.model_database_default_topic_id);
                tk.setDisplay(0);
                tk.setEncoded(0);
                tk.setN_xuanxiang(getTimuN(timu_i));
                // Stored as HTML because the lines were joined with <br>.
                tk.setIs_html(1);
                tk.setTixing_tag(getTixingTag(daan_arr[i]));
                int  tiku_id = mt.save(context,title,tk);
                // A link row is written only for a positive id. A failed save is skipped, and the
                // category id is still returned.
                if(tiku_id>0){
                    MdatabaseTbTreetiku t = new MdatabaseTbTreetiku();
                    t.setCate_id(cate_id);
                    t.setT_id(tiku_id);
                    t.setT_from(t_from);
                    mtt.save(context,title,t);
                }
            }
            return cate_id;
        } catch (IOException e) {
            return 0;
        }
    }
    //获取url目标
    public static String get_url_content(String url_str){
        BufferedReader bufr = null;
        // Lines are concatenated without separators. Any error returns whatever was read so far,
        // possibly an empty string, and the reader is closed in finally.
        StringBuffer sb = new StringBuffer();
        try {
            URL url = new URL(url_str);
            bufr = new BufferedReader(new InputStreamReader(url.openStream(),"UTF-8"));
            String line;
            while((line=bufr.readLine())!=null){
                sb.append(line);
            }
        } catch (Exception e) {

        } finally{
            if(bufr!=null){
                try {
                    bufr.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }
    //1转A,2转B
    public static String getABCDE(int n){
        // Inverse of getABCDEShuzi for 1 to 15; any other number gives an empty string.
        switch(n){
            case 1:return "A";
            case 2:return "B";
            case 3:return "C";
            case 4:return "D";
            case 5:return "E";
            case 6:return "F";
            case 7:return "G";
            case 8:return "H";
            case 9:return "I";
            case 10:return "J";
            case 11:return "K";
            case 12:return "L";
            case 13:return "M";
            case 14:return "N";
            case 15:return "O";
            default: return "";
        }
    }
}
