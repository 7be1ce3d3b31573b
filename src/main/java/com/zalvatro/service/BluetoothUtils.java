/*
 * Static helpers that decode and build the byte arrays exchanged with the box, plus hex and
 * property text for logs. The decoders read from an offset in the caller's array and expect enough
 * bytes to follow. The command builders return new arrays ready to write.
 */
package com.zalvatro.service;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.charset.StandardCharsets;

/**
 * 与保鲜盒交换的字节格式，全部在这里约定：
 * <ul>
 * <li>多字节整数为大端无符号数：1字节（电量、标志）、3字节（温度、压强）、4字节（保鲜盒时间，
 * 即Unix秒减946656000）。fff1的温度单位为0.01°C，fff8历史记录的温度单位为°C。</li>
 * <li>fff5、fff6的状态码为2字节大端有符号数：使用状态0、-10..-15，配对码100..103，故障码300..305。</li>
 * <li>写入fff5的命令为ASCII文本加结尾的0："TQ+PAIR:用户id"（配对）、"TQ+BIND:用户id"（按键后绑定），
 * 以及"TQ+FIND:46"、"TQ+RESET:0"、"TQ+ELEIN:12"。</li>
 * <li>fff4写入校准时间：4字节保鲜盒时间加1字节参数。</li>
 * <li>电池服务2a19为电量百分比（1字节）。</li>
 * </ul>
 */
public class BluetoothUtils {

	public static int bytesToInt(byte[] data, int offset) {
		// Masking keeps the byte unsigned: 0xC8 gives 200, not -56.
		return data[offset] & 0xff;
	}

	public static int bytesToInt3(byte[] data, int offset) {
		// Bytes 01 02 03 give 0x010203 = 66051.
		return ((data[offset] & 0xff) << 16) | ((data[offset + 1] & 0xff) << 8) | (data[offset + 2] & 0xff);
	}

	public static long bytesToInt4(byte[] data, int offset) {
		// Returned as long because a top byte of 0x80 or more would make an int negative.
		return ((long) (data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
				| ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
	}

	/**
	 * 电池服务的值转为百分比（0..100）
	 */
	public static int battery(int value) {
		return Math.max(0, Math.min(100, value));
	}

	/**
	 * fff5/fff6的状态码；不足2字节时为-1（未知，不是出厂状态0）
	 */
	public static int getStateCode(byte[] data) {
		if (data == null || data.length < 2) {
			return -1;
		}
		// Casting to short restores the sign: bytes FF F6 give -10, while 01 2C give 300.
		return (short) (((data[0] & 0xff) << 8) | (data[1] & 0xff));
	}

	public static String headFlagPair() {
		return "TQ+PAIR:";
	}

	public static String headFlagBind() {
		return "TQ+BIND:";
	}

	/**
	 * 配对或绑定命令：头 + 用户id + 0
	 */
	public static byte[] sendMatchData(String head, String userId) {
		// A null userId sends the bare head.
		return command(head + (userId == null ? "" : userId));
	}

	/**
	 * 校准时间：4字节保鲜盒时间 + 1字节参数
	 */
	public static byte[] writeByteToFFF4(int boxSeconds, int param) {
		// Shifting and then narrowing to byte gives big-endian order; only the low 8 bits of param
		// are kept.
		return new byte[] { (byte) (boxSeconds >> 24), (byte) (boxSeconds >> 16), (byte) (boxSeconds >> 8),
				(byte) boxSeconds, (byte) param };
	}

	static byte[] command(String text) {
		byte[] ascii = text.getBytes(StandardCharsets.US_ASCII);
		// The extra last element stays 0 and supplies the terminating zero; characters outside
		// ASCII become '?'.
		byte[] data = new byte[ascii.length + 1];
		System.arraycopy(ascii, 0, data, 0, ascii.length);
		return data;
	}

	public static String bytesToHexString(byte[] data) {
		StringBuilder builder = new StringBuilder();
		if (data != null) {
			for (byte b : data) {
				builder.append(String.format("%02x", b & 0xff));
			}
		}
		return builder.toString();
	}

	/**
	 * 特征值属性的文字说明（日志用）
	 */
	public static String getCharPropertie(int properties) {
		StringBuilder builder = new StringBuilder();
		if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0) builder.append("READ ");
		if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) builder.append("WRITE ");
		if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) builder.append("WRITE_NO_RESPONSE ");
		if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) builder.append("NOTIFY ");
		if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) builder.append("INDICATE ");
		// trim drops the space after the last name; an empty string means none of the five flags
		// is set.
		return builder.toString().trim();
	}
}
