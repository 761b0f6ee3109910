/*
 * Checks that WaterMaskCacheDao keeps a single row: get gives null when nothing is stored, and
 * after two saves a new DAO reads only the second value and host URL.
 */
package com.zxy.studentapp.business.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zxy.studentapp.business.db.bean.WaterMaskCacheBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterMaskCacheDaoTest {

    @Test
    public void keepsOnlyTheLatestWatermarkRow() {
        WaterMaskCacheDao dao = new WaterMaskCacheDao();
        assertNull(dao.get());
        dao.save("{\"a\":1}", "http://one");
        dao.save("{\"b\":'2'}", "http://two");
        // A fresh DAO is used here to show that the row comes from storage, not from the first
        // instance.
        WaterMaskCacheBean bean = new WaterMaskCacheDao().get();
        assertEquals("{\"b\":'2'}", bean.getValue());
        assertEquals("http://two", bean.getHosturl());
    }
}
