/* Stand-in for the XTS interpreter's API: a thread-safe cache of objects by key. */
package com.norbevia.xts.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class XTSObjectCache
{
    private final Map<Object, Object> m_objects = new HashMap<>();
    private final ReentrantLock m_lock = new ReentrantLock();

    public Object getObject(Object key) throws InterruptedException
    {
        m_lock.lockInterruptibly();
        try {
            return m_objects.get(key);
        } finally {
            m_lock.unlock();
        }
    }

    public void addObject(Object key, Object value) throws InterruptedException
    {
        m_lock.lockInterruptibly();
        try {
            m_objects.put(key, value);
        } finally {
            m_lock.unlock();
        }
    }

    public void clearCache() throws InterruptedException
    {
        m_lock.lockInterruptibly();
        try {
            m_objects.clear();
        } finally {
            m_lock.unlock();
        }
    }
}
