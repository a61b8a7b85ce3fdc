/*
 * Lists every distinct substring of a string except the whole string and single characters,
 * longest first.
 */
package com.bradedor.flashtiku.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分词工具类
 */
public class SplitWords {
    public static List<String> parseStr(String str){
        List<String> str_list=new ArrayList<String>();
        // Takes substring(j, i) for each pair with j < i. For abc this yields only ab and bc, and
        // any input of fewer than three characters yields an empty list.
        for (int i = 0; i <= str.length(); i++) {
            for (int j = 0; j <= str.length(); j++) {
                if (i>j) {
                    String s = str.substring(j, i);
                    if (s.length() != str.length() && s.length() != 1) {//排除整串和单字
                        str_list.add(s);
                    }
                }
            }
        }
        List<String> str_list_2=new ArrayList<String>();
        for(String s:str_list){//去重
            if(!str_list_2.contains(s)){
                str_list_2.add(s);
            }
        }
        // The return value is dropped, so parseStr relies on sortStringArray reordering str_list_2
        // in place.
        sortStringArray(str_list_2);
        return str_list_2;
    }

    /**
     * Exchange sort that mutates the given list and then returns a new list in the same order;
     * strings of equal length keep no guaranteed order.
     */
    public static List<String> sortStringArray(List<String> names) {
        //按长度从长到短排序
        for (int j = 0; j < names.size(); j++) {
            for (int i = names.size() - 1; i > j; i--) {
                if (names.get(j).length() < names.get(i).length()) {
                    //用于做交换数值的临时变量
                    String temp;
                    temp = names.get(j);
                    names.set(j, names.get(i));
                    names.set(i, temp);
                }
            }
        }
        //遍历交换后的数组
        List<String> sorted=new ArrayList<String>();
        for (int i = 0; i < names.size(); i++) {
            sorted.add(names.get(i));
        }
        return sorted;
    }
}
