package com.bytedance.ttgame.framework.module.spi;

/**
 * Marks an SDK service that ServiceManager hands out.
 */
public interface IService {
}
