/*
 * Builds one DAO per entity table for a single database session and registers each under its
 * entity class. The constructor takes a shared map of per-DAO configs and clones each entry. It
 * sets up the clone's identity scope with the given type, hands that clone to a new DAO along with
 * this session, and then registers the DAO. The session keeps both the configs, so clear() can
 * empty their identity scopes, and the DAOs, which the getters return as built.
 */
package com.hi.commonlib.db;

import com.hi.commonlib.entity.BookTable;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These session-local config copies are the only path clear() has to the identity scopes.
     * Adding a table therefore needs a field here, a line in the constructor and a line in
     * clear().
     */
    private final DaoConfig bookTableDaoConfig;
    private final DaoConfig bookShelfTableDaoConfig;
    private final DaoConfig bookProgressTableDaoConfig;
    private final DaoConfig labelTableDaoConfig;
    private final DaoConfig pageTocTableDaoConfig;
    private final DaoConfig chapterTableDaoConfig;

    /**
     * Built once in the constructor and returned unchanged by the getters, so every caller of one
     * session shares the same DAO instance.
     */
    private final BookTableDao bookTableDao;
    private final BookShelfTableDao bookShelfTableDao;
    private final BookProgressTableDao bookProgressTableDao;
    private final LabelTableDao labelTableDao;
    private final PageTocTableDao pageTocTableDao;
    private final ChapterTableDao chapterTableDao;

    public DaoSession(
            org.greenrobot.greendao.database.Database db,
            IdentityScopeType identityScopeType,
            Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>,
                    DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the six DAO classes; a missing one makes get()
        // return null and clone() throw NullPointerException. Cloning keeps the identity scope set
        // here off the shared map entry.
        bookTableDaoConfig = daoConfigMap.get(BookTableDao.class).clone();
        bookTableDaoConfig.initIdentityScope(identityScopeType);

        bookShelfTableDaoConfig =
                daoConfigMap.get(BookShelfTableDao.class).clone();
        bookShelfTableDaoConfig.initIdentityScope(identityScopeType);

        bookProgressTableDaoConfig =
                daoConfigMap.get(BookProgressTableDao.class).clone();
        bookProgressTableDaoConfig.initIdentityScope(identityScopeType);

        labelTableDaoConfig = daoConfigMap.get(LabelTableDao.class).clone();
        labelTableDaoConfig.initIdentityScope(identityScopeType);

        pageTocTableDaoConfig =
                daoConfigMap.get(PageTocTableDao.class).clone();
        pageTocTableDaoConfig.initIdentityScope(identityScopeType);

        chapterTableDaoConfig = daoConfigMap.get(ChapterTableDao.class)
                .clone();
        chapterTableDaoConfig.initIdentityScope(identityScopeType);

        // The DAOs are created only after every config has its identity scope, since each DAO is
        // handed its config at construction.
        bookTableDao = new BookTableDao(bookTableDaoConfig, this);
        bookShelfTableDao = new BookShelfTableDao(bookShelfTableDaoConfig,
                this);
        bookProgressTableDao = new BookProgressTableDao(
                bookProgressTableDaoConfig, this);
        labelTableDao = new LabelTableDao(labelTableDaoConfig, this);
        pageTocTableDao = new PageTocTableDao(pageTocTableDaoConfig, this);
        chapterTableDao = new ChapterTableDao(chapterTableDaoConfig, this);

        // Registering maps each entity class to its DAO in the base session, so the session's
        // generic entity operations can find the right DAO.
        registerDao(BookTable.class, bookTableDao);
        registerDao(BookShelfTable.class, bookShelfTableDao);
        registerDao(BookProgressTable.class, bookProgressTableDao);
        registerDao(LabelTable.class, labelTableDao);
        registerDao(PageTocTable.class, pageTocTableDao);
        registerDao(ChapterTable.class, chapterTableDao);
    }

    /**
     * Calls clearIdentityScope() on all six configs; keep this in step with the fields above.
     */
    public void clear() {
        bookTableDaoConfig.clearIdentityScope();
        bookShelfTableDaoConfig.clearIdentityScope();
        bookProgressTableDaoConfig.clearIdentityScope();
        labelTableDaoConfig.clearIdentityScope();
        pageTocTableDaoConfig.clearIdentityScope();
        chapterTableDaoConfig.clearIdentityScope();
    }

    public BookTableDao getBookTableDao() {
        return bookTableDao;
    }

    public BookShelfTableDao getBookShelfTableDao() {
        return bookShelfTableDao;
    }

    public BookProgressTableDao getBookProgressTableDao() {
        return bookProgressTableDao;
    }

    public LabelTableDao getLabelTableDao() {
        return labelTableDao;
    }

    public PageTocTableDao getPageTocTableDao() {
        return pageTocTableDao;
    }

    public ChapterTableDao getChapterTableDao() {
        return chapterTableDao;
    }

}
