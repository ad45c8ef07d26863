/*
 * Gathers device facts as plain numbers and strings: heap sizes from Runtime, external storage
 * totals from StatFs, and kernel, OS and CPU text from /proc files and Build fields. The methods
 * are static and share no state. An IOException while reading /proc leaves the defaults in place.
 */
package app.main;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {

	/**
	 * 获取虚拟机当前已分配的内存
	 */
	public static long getTotalMemoryMb() {
		// This is the heap currently reserved by the runtime, not what is in use. Integer division
		// truncates, so 5,767,168 bytes becomes 5 MB.
		return Runtime.getRuntime().totalMemory() / 1024 / 1024; // bytes转化为KB、MB
	}

	/**
	 * 获取虚拟机可用的最大内存
	 */
	public static long getMaxMemoryMb() {
		return Runtime.getRuntime().maxMemory() / 1024 / 1024; // bytes转化为KB、MB
	}

	/**
	 *外部储存器容量大小
	 * 
	 * 
	 */
	public static long[] getExternalStorageSizeMb() {
		// Index 0 is the total size and index 1 the part available to apps. Both stay 0 when
		// storage is not mounted.
		long[] sdCardSize = new long[2];
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File pathFile = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(
					pathFile.getPath());
			// 获取SDCard上每个block的SIZE
			long nBlocSize = statfs.getBlockSize();
			// 获取SDCard上BLOCK总数
			long nTotalBlocks = statfs.getBlockCount();
			// 获取可供程序使用的Block的数量
			long nAvailaBlock = statfs.getAvailableBlocks();
			// Sizes are multiplied as long before dividing. For example, 1,000,000 blocks of 4096
			// bytes give 4,096,000,000 bytes, which is 3906 MB after truncation.
			sdCardSize[0] = nTotalBlocks * nBlocSize / 1024 / 1024; // 总的的字节数转换为KB、MB
			sdCardSize[1] = nBlocSize * nAvailaBlock / 1024 / 1024; // 可用的字节数转换为KB、MB
		}
		return sdCardSize;
	}

	/**
	 * 获取系统版本信息,{内核版本, 系统版本, 机型, 内部版本号}
	 * 
	 */
	public static String[] getSystemVersionInfo() {
		String[] info = { "null", "null", "null", "null" };
		BufferedReader bufferedReader = null;
		FileReader kernelfileStream = null;
		try {
			kernelfileStream = new FileReader("/proc/version");
			bufferedReader = new BufferedReader(kernelfileStream,
					8 * 1024);
			// Takes the third whitespace token of the first line, e.g. "4.14.0" from "Linux
			// version 4.14.0 ...".
			info[0] = bufferedReader.readLine().split("\\s+")[2];
		} catch (IOException e) {
			// 读取失败时保留默认值
		} finally {
			IoUtils.close(bufferedReader);
			IoUtils.close(kernelfileStream);
		}

		info[1] = Build.VERSION.RELEASE;
		info[2] = Build.MODEL;
		info[3] = Build.DISPLAY;
		return info;
	}

	/**
	 * 获取CPU信息,{型号, 频率}
	 * 
	 */
	public static String[] getCpuInfo() {
		String[] info = { "", "" };
		BufferedReader bufferedReader = null;
		FileReader cpuInfoFileStream = null;
		try {
			cpuInfoFileStream = new FileReader("/proc/cpuinfo");
			bufferedReader = new BufferedReader(cpuInfoFileStream,
					8 * 1024);
			String[] firstLine = bufferedReader.readLine().split("\\s+");
			for (int i = 2; i < firstLine.length; i++) {
				// Joins every token from index 2 on, each followed by a space, so "Processor :
				// AArch64 rev 4" gives "AArch64 rev 4 " with a trailing space.
				info[0] = info[0] + firstLine[i] + " ";
			}
			info[1] += bufferedReader.readLine().split("\\s+")[2];
		} catch (IOException e) {
			// 读取失败时保留已读取的内容
		} finally {
			IoUtils.close(bufferedReader);
			IoUtils.close(cpuInfoFileStream);
		}
		return info;
	}

}
