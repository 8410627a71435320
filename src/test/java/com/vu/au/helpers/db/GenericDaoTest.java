/*
 * Tests GenericDaoImpl's query-by-parameters API through VideoDao on the shared H2 context. Before
 * each test all videos are deleted and three videos over two channels are inserted. The expected
 * lists are traced against these: Alpha Show (10 views, published, 2024-01-10, News), beta show
 * (20, unpublished, 2024-02-10, Sports) and Gamma (10, unpublished, 2024-03-10, News). Within the
 * parameters, a repeated key matches any of its values, different keys must all match, and sort,
 * page, pageSize and distinct shape the result. Writes run through inTransaction.
 */
package com.vu.au.helpers.db;

import static com.vu.au.helpers.db.JpaTestContext.inTransaction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.vu.au.helpers.db.JpaTestContext.ReadOnlyVideoDao;
import com.vu.au.helpers.db.JpaTestContext.VideoDao;
import com.vu.au.helpers.exceptions.InvalidDaoOperation;
import com.vu.au.helpers.util.Iso8601DateParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ApplicationContext;

public class GenericDaoTest {

    private VideoDao dao;
    private ReadOnlyVideoDao readOnlyDao;

    /** Key and value pairs as a query's parameters. */
    public static Multimap<String, String> params(String... keysAndValues) {
        // Takes pairs, so an odd count throws ArrayIndexOutOfBoundsException at the last key; no
        // arguments give empty parameters. ArrayListMultimap keeps repeated keys, which the
        // any-of-several-values cases need.
        Multimap<String, String> params = ArrayListMultimap.create();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    @Before
    public void setUp() throws Exception {
        ApplicationContext context = JpaTestContext.start();
        dao = context.getBean(VideoDao.class);
        readOnlyDao = context.getBean(ReadOnlyVideoDao.class);
        Channel news = new Channel();
        news.name = "News";
        Channel sports = new Channel();
        sports.name = "Sports";
        List<Video> videos = Arrays.asList(video("Alpha Show", 10, true, "2024-01-10T00:00:00Z", news),
                video("beta show", 20, false, "2024-02-10T00:00:00Z", sports), video("Gamma", 10, false, "2024-03-10T00:00:00Z", news));
        // Empty parameters delete every video left by earlier tests in the shared database. The
        // channels are persisted before the videos, so each video's many-to-one refers to a
        // managed row.
        inTransaction(() -> {
            dao.delete(params());
            dao.getEntityManager().persist(news);
            dao.getEntityManager().persist(sports);
            videos.forEach(dao::create);
            return null;
        });
    }

    private static Video video(String title, int views, boolean published, String releaseDate, Channel channel) throws Exception {
        Video video = new Video();
        video.title = title;
        video.views = views;
        video.published = published;
        video.releaseDate = Iso8601DateParser.parse(releaseDate);
        video.channel = channel;
        return video;
    }

    private List<String> titles(String... keysAndValues) {
        // list returns null when nothing matches (see the "Nothing" case), so the null check turns
        // that into an empty list.
        List<Video> videos = dao.list(params(keysAndValues));
        List<String> titles = new ArrayList<>();
        if (videos != null) {
            videos.forEach(video -> titles.add(video.title));
        }
        return titles;
    }

    @Test
    public void createReadUpdateDetachDeleteWithStamps() throws Exception {
        // No channel, so the audit and version stamps are checked on an entity that joins to
        // nothing.
        Video delta = video("Delta", 1, true, "2024-04-01T00:00:00Z", null);
        Video created = inTransaction(() -> dao.create(delta));
        assertNotNull(created.videoId);
        assertNotNull(created.dateCreated);
        assertEquals(created.dateCreated, created.dateUpdated);
        assertEquals(Integer.valueOf(1), created.version);

        Video read = dao.read(created.videoId);
        assertEquals("Delta", read.title);
        read.title = "Delta 2";
        // The pause keeps the update stamp strictly later than the create stamp even on a clock
        // with millisecond resolution.
        Thread.sleep(5);
        Video updated = inTransaction(() -> dao.update(read));
        assertEquals(Integer.valueOf(2), updated.version);
        assertTrue(updated.dateUpdated.after(updated.dateCreated));
        assertEquals("Delta 2", dao.read(created.videoId).title);

        // The instance is detached before delete, and the test expects the row to be gone
        // afterwards.
        dao.detach(updated);
        inTransaction(() -> {
            dao.delete(updated);
            return null;
        });
        assertNull(dao.read(created.videoId));
    }

    @Test
    public void listsByEqualOrAndLikeAndRange() {
        // views=10 matches Alpha Show and Gamma, and title-asc puts "Alpha Show" first.
        assertEquals(Arrays.asList("Alpha Show", "Gamma"), titles("views", "10", "sort", "title-asc"));
        assertEquals(Arrays.asList("Alpha Show"), titles("published", "true"));
        assertEquals(Arrays.asList("beta show"), titles("releaseDate", "2024-02-10T00:00:00Z"));
        assertEquals(Arrays.asList("Gamma"), titles("title", "Gamma"));
        // Two title values match either video; sorting by id puts beta show, inserted second,
        // before Gamma.
        assertEquals(Arrays.asList("beta show", "Gamma"), titles("title", "Gamma", "title", "beta show", "sort", "videoId-asc"));
        assertEquals(Arrays.asList("Gamma"), titles("views", "10", "published", "false"));
        // The * wildcards match case-insensitively, so "*SHOW*" finds both "Alpha Show" and "beta
        // show".
        assertEquals(Arrays.asList("Alpha Show", "beta show"), titles("title", "like=*SHOW*", "sort", "videoId-asc"));
        // min is an inclusive lower bound: from 2024-02-01 it keeps beta (02-10) and Gamma
        // (03-10), and max=2024-02-01 keeps only Alpha.
        assertEquals(Arrays.asList("beta show", "Gamma"), titles("releaseDate", "min=2024-02-01T00:00:00Z", "sort", "videoId-asc"));
        assertEquals(Arrays.asList("Alpha Show"), titles("releaseDate", "max=2024-02-01T00:00:00Z"));
        // Both bounds include their ends: the range 01-10 to 02-10 keeps Alpha and beta, whose
        // dates sit exactly on the bounds.
        assertEquals(Arrays.asList("Alpha Show", "beta show"),
                titles("releaseDate", "min=2024-01-10T00:00:00Z,max=2024-02-10T00:00:00Z", "sort", "videoId-asc"));
        // "channel" uses the join that VideoDao registers, matching on Channel.name rather than on
        // a Video field.
        assertEquals(Arrays.asList("Alpha Show", "Gamma"), titles("channel", "News", "sort", "videoId-asc"));
        assertNull(dao.list(params("title", "Nothing")));
    }

    @Test
    public void sortsPagesAndCounts() {
        // beta show leads with 20 views, and the tie at 10 between Alpha Show and Gamma is broken
        // by title ascending.
        assertEquals(Arrays.asList("beta show", "Alpha Show", "Gamma"), titles("sort", "views-desc,title-asc"));
        // Pages count from 1: page 2 of size 2 skips the first two rows by id and leaves only
        // Gamma.
        assertEquals(Arrays.asList("Gamma"), titles("sort", "videoId-asc", "page", "2", "pageSize", "2"));
        assertEquals(3, titles("distinct", "true").size());
        assertEquals(3, dao.getTotalCount(params("distinct", "true")));
        assertEquals(2, dao.getTotalCount(params("views", "10")));
        assertEquals(1, dao.getTotalCount(params("channel", "Sports")));
        // The total count ignores sort, so adding a sort leaves the count of views=10 at 2.
        assertEquals(2, dao.getTotalCount(params("views", "10", "sort", "title-asc")));
        // Null parameters mean no filter, for both list and count.
        assertEquals(3, dao.list(null).size());
        assertEquals(3, dao.getTotalCount(null));
    }

    @Test
    public void rejectsBadDateRangeAndSortDirection() {
        // Each case must throw IllegalArgumentException: a min that is not an ISO 8601 date, an
        // unknown direction "up", and a sort field with no direction.
        for (String[] bad : new String[][] {{"releaseDate", "min=yesterday"}, {"sort", "title-up"}, {"sort", "title"}}) {
            try {
                dao.list(params(bad));
                fail("accepted " + Arrays.toString(bad));
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void deletesByFilter() throws Exception {
        // delete returns how many rows it removed, here Alpha Show and Gamma, which leaves only
        // beta show.
        assertEquals(Integer.valueOf(2), inTransaction(() -> dao.delete(params("views", "10"))));
        assertEquals(Arrays.asList("beta show"), titles());
    }

    @Test
    public void readOnlyDaoReadsButRejectsWrites() {
        // Reads work on the read-only DAO. Each of its four write methods must throw
        // InvalidDaoOperation with a non-empty message.
        Video first = readOnlyDao.list(params("title", "Gamma")).get(0);
        assertEquals("Gamma", readOnlyDao.read(first.videoId).title);
        List<Consumer<Video>> writes = Arrays.asList(readOnlyDao::create, readOnlyDao::update, readOnlyDao::detach, readOnlyDao::delete);
        for (Consumer<Video> write : writes) {
            try {
                write.accept(first);
                fail("write accepted");
            } catch (InvalidDaoOperation expected) {
                assertFalse(expected.getMessage().isEmpty());
            }
        }
    }
}
