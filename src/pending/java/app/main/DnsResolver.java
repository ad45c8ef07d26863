package app.main;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * HttpDns 解析器接口
 */
public interface DnsResolver {

    /**
     * 设置请求结果回调方法
     *
     * @param cb 回调方法
     */
    void setCallback(ResolveCallback cb);

    /**
     * 设置是否打印 Log 信息
     *
     * @param enabled 是否开启 debug
     */
    void setDebugEnabled(boolean enabled);

    /**
     * 设置是否开启主动解析
     *
     * @param enabled 开启主动解析
     */
    void setPreResolveEnabled(boolean enabled);

    /**
     * 设置是否允许使用过期的 IP
     *
     * @param enabled 是否允许使用过期的 IP
     */
    void setExpiredIpEnabled(boolean enabled);

    /**
     * 设置主动解析的 host 列表
     *
     * @param hosts 主动解析的 host 列表
     */
    void setPreResolveHosts(ArrayList<String> hosts);

    /**
     * 获取域名对应的 IPv4 地址
     *
     * @param host 解析域名
     * @return IP 地址
     */
    String getIp(String host);

    /**
     * 获取域名对应的 IPv6 地址
     *
     * @param host 解析域名
     * @return IP 地址
     */
    String getIpv6(String host);

    /**
     * 获取域名对应的全部 IPv4 地址
     *
     * @param host 解析域名
     * @return IP 地址
     */
    String[] getIps(String host);

    /**
     * 获取域名对应的全部 IPv6 地址
     *
     * @param host 解析域名
     * @return IP 地址
     */
    String[] getIpv6s(String host);

    /**
     * 获取域名对应的全部 IP 地址
     *
     * @param host 解析域名
     * @return IP 地址
     */
    List<InetAddress> getInetAddresses(String host);

    /**
     * 清空 HttpDns 解析的缓存
     */
    void clear();

    /**
     * 同步请求 HttpDns 进行解析
     *
     * @param hostname 解析域名
     * @param timeout  超时时间
     * @return IP 地址
     */
    List<InetAddress> lookupHost(String hostname, long timeout);
}
