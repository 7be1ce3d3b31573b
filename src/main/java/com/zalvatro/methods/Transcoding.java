/*
 * Round-trips a string through a named charset by encoding it to bytes and decoding them again, so
 * characters the charset cannot represent come back as its replacement, '?' for US-ASCII. A null
 * input returns null, and an unknown charset name throws UnsupportedEncodingException.
 */
package com.zalvatro.methods;

import java.io.UnsupportedEncodingException;

public class Transcoding {
	public static final String US_ASCII = "US-ASCII";
	
	/**
     * 将原始字符串转换为ASCII码
	 * @throws UnsupportedEncodingException 
     */
    public String  toASCII(String src) throws UnsupportedEncodingException {
       return changeCharset(src,US_ASCII);
       
    }
    /**
     * 字符串编码转换
     * @param str 待转换编码的字符串
     * @param newCharset    目标编码
     * @throws UnsupportedEncodingException
     */
    public  String changeCharset(String str, String newCharset)
            throws UnsupportedEncodingException {
        if (str != null) {
            //用新的字符编码取得字节。  
            byte[] bs = str.getBytes(newCharset);
            //用新的字符编码生成字符串  
            return new String(bs, newCharset);
        }
        return null;
    } 
    
}
