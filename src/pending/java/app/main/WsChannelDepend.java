/*
 * Supplies the channel library's dependency hooks through one shared instance, passing logging,
 * native library loading and network type lookups on to app-side helpers.
 */
package app.main;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.channel.IWsChannelDepend;

public class WsChannelDepend implements IWsChannelDepend {

  /**
   * Public and non-final, so getInstance returns whatever object was last assigned here.
   */
  public static WsChannelDepend INSTANCE = new WsChannelDepend();

  private WsChannelDepend() {}

  public static WsChannelDepend getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean loggerDebug() {
    return Logger.debug();
  }

  @Override
  public void loggerD(String s, String s1) {
    Logger.d(s, s1);
  }

  @Override
  public void loadLibrary(Context context, String s) {
    LibraryLoader.loadLibrary(context, s);
  }

  @Override
  public int getNetworkType(Context context) {
    // The network type object is reduced to the integer form the interface returns, via getValue.
    AbsNetworkType networkType =NetworkUtils.getNetworkType(context);
    return networkType.getValue();
  }

  @Override
  public void setAdapter(IWsChannelDepend iWsChannelDepend) {

  }
}
