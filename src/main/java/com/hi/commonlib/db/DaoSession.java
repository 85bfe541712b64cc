package com.hi.commonlib.db;

import com.hi.commonlib.entity.BookTable;

import java.util.Map;

import org.greenrobot.a.c.d_2;
import org.greenrobot.a.c_2;
import org.greenrobot.a.d.a_2;

/**
 * Holds one config and one DAO per table. All six are built in the constructor, and the getters
 * return those same instances.
 */
public class DaoSession extends c_2 {

    private final a_2 bookTableDaoConfig;
    private final a_2 bookShelfTableDaoConfig;
    private final a_2 bookProgressTableDaoConfig;
    private final a_2 labelTableDaoConfig;
    private final a_2 pageTocTableDaoConfig;
    private final a_2 chapterTableDaoConfig;

    private final BookTableDao bookTableDao;
    private final BookShelfTableDao bookShelfTableDao;
    private final BookProgressTableDao bookProgressTableDao;
    private final LabelTableDao labelTableDao;
    private final PageTocTableDao pageTocTableDao;
    private final ChapterTableDao chapterTableDao;

    public DaoSession(
            org.greenrobot.a.b.a_2 db,
            d_2 identityScopeType,
            Map<Class<? extends org.greenrobot.a.a_2<?, ?>>,
                    a_2> daoConfigMap) {
        super(db);

        // daoConfigMap must hold a key for each of the six DAO classes. A missing key makes get
        // return null, and the call on it throws NullPointerException before any DAO is built.
        bookTableDaoConfig = daoConfigMap.get(BookTableDao.class).a();
        bookTableDaoConfig.a(identityScopeType);

        bookShelfTableDaoConfig =
                daoConfigMap.get(BookShelfTableDao.class).a();
        bookShelfTableDaoConfig.a(identityScopeType);

        bookProgressTableDaoConfig =
                daoConfigMap.get(BookProgressTableDao.class).a();
        bookProgressTableDaoConfig.a(identityScopeType);

        labelTableDaoConfig = daoConfigMap.get(LabelTableDao.class).a();
        labelTableDaoConfig.a(identityScopeType);

        pageTocTableDaoConfig =
                daoConfigMap.get(PageTocTableDao.class).a();
        pageTocTableDaoConfig.a(identityScopeType);

        chapterTableDaoConfig = daoConfigMap.get(ChapterTableDao.class)
                .a();
        chapterTableDaoConfig.a(identityScopeType);

        // Each DAO takes the config prepared above, so every config gets identityScopeType before
        // its DAO is constructed.
        bookTableDao = new BookTableDao(bookTableDaoConfig, this);
        bookShelfTableDao = new BookShelfTableDao(bookShelfTableDaoConfig,
                this);
        bookProgressTableDao = new BookProgressTableDao(
                bookProgressTableDaoConfig, this);
        labelTableDao = new LabelTableDao(labelTableDaoConfig, this);
        pageTocTableDao = new PageTocTableDao(pageTocTableDaoConfig, this);
        chapterTableDao = new ChapterTableDao(chapterTableDaoConfig, this);

        // Pairs each entity class with the DAO built for its table. A new table needs a config, a
        // DAO, a line here and a line in clear().
        registerDao(BookTable.class, bookTableDao);
        registerDao(BookShelfTable.class, bookShelfTableDao);
        registerDao(BookProgressTable.class, bookProgressTableDao);
        registerDao(LabelTable.class, labelTableDao);
        registerDao(PageTocTable.class, pageTocTableDao);
        registerDao(ChapterTable.class, chapterTableDao);
    }

    /**
     * Calls c() on all six configs; keep this in step with the fields above.
     */
    public void clear() {
        bookTableDaoConfig.c();
        bookShelfTableDaoConfig.c();
        bookProgressTableDaoConfig.c();
        labelTableDaoConfig.c();
        pageTocTableDaoConfig.c();
        chapterTableDaoConfig.c();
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
