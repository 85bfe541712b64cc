/*
 * Robolectric tests of DBManager on the default Realm: labels are stored, found by book, chapter
 * and paragraph, counted per book and deleted, and shelf rows are added, checked and removed by
 * book id. Each test opens the default instance and closes it at its end.
 */
package com.cynezo.hi.read.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hi.commonlib.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DBManagerTest {

    /**
     * Every label shares book b1 and chapter c1, so only the id and the paragraph tell labels
     * apart.
     */
    private HRLabelTable label(String id, String paragraphId) {
        HRLabelTable label = new HRLabelTable();
        label.setId(id);
        label.setBookId("b1");
        label.setChapterId("c1");
        label.setParagraphId(paragraphId);
        label.setContent("text " + id);
        label.setDate(new Date());
        return label;
    }

    @Test
    public void labelIsStoredFoundAndDeletedForTheLocalUser() {
        Realm realm = Realm.getDefaultInstance();
        DBManager.INSTANCE.addLabel(realm, label("l1", "p1"));
        DBManager.INSTANCE.addLabel(realm, label("l2", "p2"));

        HRLabelTable found = DBManager.INSTANCE.queryLabel(realm, "b1", "c1", "p1");
        assertNotNull(found);
        assertEquals("text l1", found.getContent());
        assertEquals(2, DBManager.queryBookLabels(realm, "b1").size());
        // The probe has a different id and content from l2, so matching here goes by the book,
        // chapter and paragraph.
        assertTrue(DBManager.containOfLabel(realm, label("x", "p2")));

        DBManager.INSTANCE.deleteLabel(realm, found);
        assertNull(DBManager.INSTANCE.queryLabel(realm, "b1", "c1", "p1"));
        // After l1 is deleted, paragraph p1 no longer matches, while l2 is still counted.
        assertFalse(DBManager.containOfLabel(realm, label("x", "p1")));
        assertEquals(1, DBManager.queryBookLabels(realm, "b1").size());
        realm.close();
    }

    @Test
    public void shelfRowIsKeyedByBookId() {
        Realm realm = Realm.getDefaultInstance();
        DBManager.INSTANCE.addCollectBook(realm, "42");
        DBManager.INSTANCE.addCollectBook(realm, "42");
        assertTrue(DBManager.INSTANCE.isCollectBook(realm, "42"));
        // Adding the same book id twice leaves a single row.
        assertEquals(1, realm.where(HRBookShelfTable.class).equalTo("bookId", "42").findAll().size());
        DBManager.INSTANCE.removeCollectBook(realm, "42");
        assertFalse(DBManager.INSTANCE.isCollectBook(realm, "42"));
        realm.close();
    }
}
