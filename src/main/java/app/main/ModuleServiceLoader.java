/*
 * Locates and instantiates implementations of service interfaces. load first consults a fixed
 * built-in table mapping interface names to "class:singleton" entries, and only when an interface
 * has no built-in entry scans classpath resources under several prefixes; either list is stored
 * per interface name in a shared cache, so later lookups reuse the same ServiceEntry objects. A
 * ServiceIterator then builds instances lazily, keeping one instance on the entry for singletons,
 * and loadAll walks every cached entry to produce instances of all services looked up so far.
 */
package app.main;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ModuleServiceLoader {
    /**
     * Prefixes are tried in this order; the resource name is the prefix plus the interface's full
     * name, and matches from all prefixes are concatenated, so an implementation listed under two
     * prefixes appears twice.
     */
    private static final String[] SERVICE_PATHS = {
            "services/",
            "services/sdk/",
            "services/account/",
            "services/pay/",
            "services/rtc/"
    };

    /**
     * Maps interface name to its parsed entries. The synchronized wrapper locks on the map itself,
     * which is why the compound check-then-put steps and the copy in loadAll hold SERVICE_CACHE's
     * monitor explicitly; the linked map keeps first-lookup order for loadAll.
     */
    private static final Map<String, List<ServiceEntry>> SERVICE_CACHE = Collections
            .synchronizedMap(new LinkedHashMap<>());

    /**
     * Each value is an array of "className:singleton" strings in the format ServiceEntry.parse
     * reads; every entry here carries ":true", so each built-in implementation is a singleton.
     * When an interface has a key here, load does not scan resource files for it.
     */
    private static final Map<String, String[]> BUILT_IN_SERVICES = new HashMap<>();

    static {
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.sdk.module.account.api.ITTAccountService",
                        new String[]{"com.bytedance.ttgame.sdk.module.account.TTAccountService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.voice.api.IVoiceMessageService",
                        new String[]{"com.bytedance.ttgame.module.voice.VoiceMessageService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.pay.api.IPayService",
                        new String[]{"com.bytedance.ttgame.module.pay.PayService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.rtc.api.IRtcService",
                        new String[]{"com.bytedance.ttgame.module.rtc.RtcService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.core.ISdkEngineService",
                        new String[]{"com.bytedance.ttgame.sdk.module.providedservice.SdkService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.framework.module.network.IRetrofitService",
                        new String[]{"com.bytedance.ttgame.framework.module.network.RetrofitService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.rocketapi.IRocketApi",
                        new String[]{"com.bytedance.ttgame.channel.Channel:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.secure.api.ISecureService",
                        new String[]{"com.bytedance.ttgame.module.secure.impl.SecureService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.notice.api.INoticeService",
                        new String[]{"com.bytedance.ttgame.module.notice.NoticeService:true"});
        // Same implementation class as an earlier key; each key gets its own ServiceEntry, so the
        // two interfaces hold separate singleton instances.
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.rocketapi.IRocketCnApi",
                        new String[]{"com.bytedance.ttgame.channel.Channel:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.location.api.ILocationService",
                        new String[]{"com.bytedance.ttgame.module.location.impl.LocationService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.crash.api.ICrashService",
                        new String[]{"com.bytedance.ttgame.module.crash.impl.CrashService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.share.api.IShareService",
                        new String[]{"com.bytedance.ttgame.module.share.ShareService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.upgrade.api.IUpgradeService",
                        new String[]{"com.bytedance.ttgame.module.upgrade.UpgradeService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.gameinfo.api.IGameInfoService",
                        new String[]{"com.bytedance.ttgame.module.gameinfo.GameInfoService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.bridge.api.IBridgeService",
                        new String[]{"com.bytedance.ttgame.module.bridge.base.BridgeService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.adjust.api.IAdjustService",
                        new String[]{"com.bytedance.ttgame.module.adjust.AdjustService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.debug.api.IDebugService",
                        new String[]{"com.bytedance.ttgame.module.debug.impl.DebugService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.gallery.api.IGalleryService",
                        new String[]{"com.bytedance.ttgame.module.gallery.GalleryService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.redpacket.api.IRedPacketService",
                        new String[]{"com.bytedance.ttgame.module.redpacket.RedPacketService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.abtest.api.IABTestService",
                        new String[]{"com.bytedance.ttgame.module.abtest.impl.ABTestService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.marketing.IMarketingService",
                        new String[]{"com.bytedance.ttgame.module.marketing.MarketingService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.im.api.IIMService",
                        new String[]{"com.bytedance.ttgame.module.im.IMService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.im.api.bridge.IIMBridgeService",
                        new String[]{"com.bytedance.ttgame.module.im.bridge.IMBridgeService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.rn.api.IRNService",
                        new String[]{"com.bytedance.ttgame.module.rn.RNService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.thanos.api.IThanosService",
                        new String[]{"com.bytedance.ttgame.module.thanos.impl.ThanosService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.gpm.api.IGPMMonitorService",
                        new String[]{"com.bytedance.ttgame.module.gpm.GPMMonitorService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        new String[]{"com.bytedance.ttgame.module.asr.SpeechRecognitionService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.monitor.api.IMonitorService",
                        new String[]{"com.bytedance.ttgame.module.monitor.impl.MonitorService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.emoticon.api.IEmoticonService",
                        new String[]{"com.bytedance.ttgame.module.emoticon.EmoticonService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.download.api.IDownloadService",
                        new String[]{"com.bytedance.ttgame.module.download.DownloadService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.ad.api.IAdService",
                        new String[]{"com.bytedance.ttgame.module.ad.AdService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.loccom.api.ILocationCommonService",
                        new String[]{"com.bytedance.ttgame.module.loccom.impl.LocationCommonService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService",
                        new String[]{"com.bytedance.ttgame.module.netdiagnose.impl.NetDiagnoseService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.log.api.ILogService",
                        new String[]{"com.bytedance.ttgame.module.log.impl.LogService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.cdkey.api.ICDKeyService",
                        new String[]{"com.bytedance.ttgame.module.cdkey.impl.CDKeyService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.fileupload.api.IFileUploadService",
                        new String[]{"com.bytedance.ttgame.module.fileupload.impl.FileUploadService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateService",
                        new String[]{"com.bytedance.ttgame.module.vtranslate.VoiceTranslateService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                        new String[]{"com.bytedance.ttgame.module.mediaupload.MediaUploadService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
                        new String[]{"com.bytedance.ttgame.module.screenrecord.ScreenRecordService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.floating.api.IFloatingService",
                        new String[]{"com.bytedance.ttgame.module.floating.impl.FloatingService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.webview.api.IWebViewService",
                        new String[]{"com.bytedance.ttgame.module.webview.WebViewService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.rating.api.IRatingService",
                        new String[]{"com.bytedance.ttgame.module.rating.RatingService:true"});
        BUILT_IN_SERVICES
                .put("com.bytedance.ttgame.module.push.api.IPushService",
                        new String[]{"com.bytedance.ttgame.module.push.PushService:true"});
    }

    ModuleServiceLoader() {
    }

    /** The service interfaces that the built-in table names. */
    public static Collection<String> builtInServiceNames() {
        // The view is backed by the HashMap, so its iteration order is unspecified and removing
        // through it changes the table.
        return BUILT_IN_SERVICES.keySet();
    }

    /**
     * Splits a newline-separated list, parses each line with ServiceEntry.parse and replaces
     * whatever list is cached for type.
     */
    private static void cacheServiceList(String type, String typeList) {
        String[] typeArray = typeList.split("\n");
        List<ServiceEntry> result = new ArrayList<>();
        for (String className : typeArray) {
            ServiceEntry entry = ServiceEntry.parse(className);
            result.add(entry);
        }
        SERVICE_CACHE.put(type, result);
    }

    /**
     * Example: for an interface in the built-in table this returns an iterator over its cached
     * entry; for any other interface it scans resources, and an interface found nowhere yields an
     * iterator with no elements rather than null.
     */
    public static <T> Iterator<T> load(Class<T> serviceClass) {
        // Null for a class from the bootstrap loader; getResources then falls back to system
        // resources.
        ClassLoader classLoader = serviceClass.getClassLoader();

        List<ServiceEntry> classes = findBuiltInServices(serviceClass, classLoader);

        // A list cached by an earlier resource scan also comes back through findBuiltInServices,
        // so the scan runs at most once per interface name unless two threads reach it together.
        if (classes != null && classes.size() > 0) {
            return new ServiceIterator<T>(classes, serviceClass, classLoader);

        } else {
            classes = findServices(serviceClass, classLoader);
            return new ServiceIterator<T>(classes, serviceClass, classLoader);
        }
    }

    /**
     * Instantiates every entry of every interface cached so far, in first-lookup order, using the
     * given loader for all of them; interfaces never passed to load are absent. Unlike
     * ServiceIterator it does not check the class against any interface, and failures are printed
     * rather than thrown.
     */
    public static List<Object> loadAll(ClassLoader classloader) {
        List<Object> list = new LinkedList<>();

        List<List<ServiceEntry>> cached;
        synchronized (SERVICE_CACHE) {
            // The values are copied under the map's lock because iterating a synchronized map's
            // view needs that lock; the entries are then walked without it.
            cached = new ArrayList<>(SERVICE_CACHE.values());
        }
        for (List<ServiceEntry> entries : cached) {
            for (ServiceEntry entry : entries) {
                // Locks the same entry monitor as ServiceIterator.next, so both paths agree on one
                // singleton instance.
                synchronized (entry) {
                    if (entry.instance == null) {
                        // Entries without an instance are created fresh; a singleton keeps the
                        // result on the entry.
                        Object obj = instantiate(classloader, entry);
                        // instantiate hands back the Class object when construction fails; that
                        // fallback is added to the result but not stored, so a later call tries to
                        // construct again.
                        if (entry.singleton && !(obj instanceof Class)) {
                            entry.instance = obj;
                        }
                        list.add(obj);
                    } else {
                        list.add(entry.instance);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Loads without running static initializers, then calls the no-argument constructor even if
     * private. Exceptions are printed and swallowed: a construction failure returns the Class
     * itself, and an unknown class name leaves clazz null, so the constructor lookup also throws
     * and null is returned.
     */
    private static Object instantiate(ClassLoader classLoader, ServiceEntry entry) {
        Class clazz = null;
        try {
            clazz = Class.forName(entry.className, false, classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            Constructor constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clazz;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<ServiceEntry> findServices(Class<T> serviceClass, ClassLoader classLoader) {
        synchronized (SERVICE_CACHE) {
            List<ServiceEntry> services = SERVICE_CACHE.get(serviceClass.getName());
            if (services != null) {
                return services;
            }
        }

        List<ServiceEntry> services = new LinkedList<>();

        for (String prefix : SERVICE_PATHS) {
            Enumeration<URL> urlEnumeration = getResources(serviceClass, classLoader, prefix);

            while (urlEnumeration != null && urlEnumeration.hasMoreElements()) {
                URL url = urlEnumeration.nextElement();
                List<ServiceEntry> list = readServices(url);
                services.addAll(list);
            }
        }
        // Two threads may both scan; only the first result is stored and the other thread returns
        // the stored list instead of its own, so every caller shares the same ServiceEntry objects
        // and thus the same singleton instances.
        synchronized (SERVICE_CACHE) {
            if (! SERVICE_CACHE.containsKey(serviceClass.getName())) {
                SERVICE_CACHE.put(serviceClass.getName(), services);
            } else {
                services = SERVICE_CACHE.get(serviceClass.getName());
            }
        }
        return services;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<ServiceEntry> findBuiltInServices(Class<T> serviceClass, ClassLoader classLoader) {
        synchronized (SERVICE_CACHE) {
            List<ServiceEntry> services = SERVICE_CACHE.get(serviceClass.getName());
            if (services != null) {
                return services;
            }
        }

        List<ServiceEntry> serviceList = new LinkedList<>();

        String[] services = BUILT_IN_SERVICES.get(serviceClass.getName());

        if (services == null || services.length == 0) {
            return null;
        }

        for (String className : services) {
            ServiceEntry entry = ServiceEntry.parse(className);
            if (entry != null) {
                serviceList.add(entry);
            }
        }

        // Same publish-once step as in findServices.
        synchronized (SERVICE_CACHE) {
            if (!SERVICE_CACHE.containsKey(serviceClass.getName())) {
                SERVICE_CACHE.put(serviceClass.getName(), serviceList);
            } else {
                serviceList = SERVICE_CACHE.get(serviceClass.getName());
            }
        }

        return serviceList;
    }

    /**
     * Example: prefix "services/" and interface a.b.IFoo give the resource name
     * "services/a.b.IFoo". An IOException is printed and null returned, which the caller's loop
     * guard treats as no matches.
     */
    private static Enumeration<URL> getResources(Class serviceClass, ClassLoader classLoader, String prefix) {
        Enumeration<URL> urlEnumeration = null;
        String fullName = prefix + serviceClass.getName();
        if (classLoader == null) {
            try {
                urlEnumeration = ClassLoader.getSystemResources(fullName);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                urlEnumeration = classLoader.getResources(fullName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return urlEnumeration;
    }

    /**
     * Retries the read when it throws ConcurrentModificationException: a failure on the first or
     * second attempt pauses and tries again, and a failure on the third is rethrown to the caller.
     * IOException never reaches here because readServiceFile handles it.
     */
    private static List<ServiceEntry> readServices(URL url) {
        int count = 0;

        while (count < 3) {

            try {
                return readServiceFile(url);

            } catch (ConcurrentModificationException e) {
                if (count < 2) {
                    try {
                        Thread.sleep(2); // 延迟 2ms
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    throw e;
                }
            }

            count++;
        }

        return new LinkedList<>();
    }

    /**
     * Yields one entry per non-empty line, decoded with the platform default charset; lines are
     * not trimmed, so surrounding spaces stay in the class name. After an IOException mid-file the
     * entries read so far are returned.
     */
    private static List<ServiceEntry> readServiceFile(URL url) {
        InputStream in = null;
        BufferedReader br = null;
        InputStreamReader isr = null;
        List<ServiceEntry> c = new LinkedList<>();
        try {
            in = url.openStream();
            isr = new InputStreamReader(in);
            br = new BufferedReader(isr);
            String word = br.readLine();
            while (word != null) {
                ServiceEntry entry = ServiceEntry.parse(word);
                if (entry != null) {
                    c.add(entry);
                }
                word = br.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close is guarded separately, so a failure closing the reader still lets the
            // stream close.
            closeQuietly(br);
            closeQuietly(isr);
            closeQuietly(in);
        }
        return c;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A parsed service line plus the lazily created shared instance; instance is written only
     * while holding the entry's own monitor, in loadAll and ServiceIterator.next.
     */
    static class ServiceEntry {
        public final String className;
        public final boolean singleton;

        public Object instance;

        public ServiceEntry(String className, boolean singleton) {
            this.className = className;
            this.singleton = singleton;
        }

        /**
         * Expects a class name optionally followed by ":" and a flag. Example: "a.b.Impl:true"
         * gives singleton true, while "a.b.Impl" or "a.b.Impl:yes" gives false, since only a
         * case-insensitive "true" parses as true; fields after the second are ignored. Null or
         * empty text returns null.
         */
        public static ServiceEntry parse(String text) {
            if (text == null || "".equals(text)) {
                return null;
            }

            String[] fields = text.split(":");
            String className = fields[0];
            boolean singleton = false;
            if (fields.length > 1) {
                singleton = Boolean.parseBoolean(fields[1]);
            }
            return new ServiceEntry(className, singleton);
        }
    }

    /**
     * Walks a fixed entry list by index, creating instances only as next is called; non-singleton
     * instances are not kept and remove is not overridden.
     */
    static class ServiceIterator<T> implements Iterator<T> {

        private int mIndex = 0;
        private List<ServiceEntry> services = null;
        private ClassLoader classLoader;
        private Class serviceClass;

        public ServiceIterator(List<ServiceEntry> list, Class<T> serviceClass, ClassLoader classLoader) {
            this.classLoader = classLoader;
            this.serviceClass = serviceClass;
            this.services = list;
        }

        @Override
        public boolean hasNext() {
            // A null list counts as empty.
            return services != null && mIndex < services.size();

        }

        @Override
        public T next() {
            // There is no hasNext check here, so calling next past the end fails inside List.get
            // with an IndexOutOfBoundsException.
            ServiceEntry entry = services.get(mIndex);
            mIndex ++;

            // Singletons are created under the entry lock so concurrent iterators get one
            // instance; non-singletons are built after the lock is released, a new object on every
            // call.
            synchronized (entry) {
                if (entry.singleton && entry.instance != null) {
                    return (T) entry.instance;
                }

                if (entry.singleton) {
                    entry.instance = createInstance(entry);
                    return (T) entry.instance;
                }
            }

            return createInstance(entry);
        }

        /**
         * Unlike instantiate, every failure is thrown as a RuntimeException: an unknown class, a
         * class that does not implement the requested interface (a wrapped ClassCastException
         * naming both), or a missing or failing no-argument constructor. Static initializers wait
         * until newInstance, since forName is told not to initialize.
         */
        private T createInstance(ServiceEntry entry) {
            Class clazz = null;
            try {
                clazz = Class.forName(entry.className, false, classLoader);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            if (!serviceClass.isAssignableFrom(clazz)) {
                ClassCastException exception = new ClassCastException(
                        "source: " + clazz.getName() + ", dest: " + serviceClass.getName());
                throw new RuntimeException(exception);
            }
            try {
                Constructor constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return (T) constructor.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
