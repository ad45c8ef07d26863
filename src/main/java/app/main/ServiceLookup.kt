/*
 * Two shorthands over ServiceLocator.getService, taking a Java Class or a KClass; both may return
 * null.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.IService
import kotlin.reflect.KClass

fun <T: IService> findServiceByClass(clazz: Class<T>): T? = ServiceLocator.getService(clazz)
fun <T: IService> KClass<T>.findService(): T? = ServiceLocator.getService(this.java)
