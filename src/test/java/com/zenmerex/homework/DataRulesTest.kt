/*
 * Checks the SQLite-backed stores for collected books, reading history and per-book page
 * positions. It covers one row per book with the latest add first, clearing, and defaults for
 * unknown ids.
 */
package com.zenmerex.homework

import com.zenmerex.homework.data.BookHistoryManager
import com.zenmerex.homework.data.CollectManager
import com.zenmerex.homework.data.PageHistoryManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import java.util.UUID

/** The collect, history and page stores on the app's SQLite database. */
@RunWith(AppTestRunner::class)
class DataRulesTest {
    private val collects = CollectManager.instances

    private fun collected() = collects.getBookInfos().map { it.id }

    @Test
    fun collectsAreNewestFirstOneRowABookAndClear() {
        collects.clear()
        // The pause keeps the adds apart in time; re-adding 1 moves it to the front without a
        // second row.
        for (id in listOf("1", "2", "1")) { collects.addCollect(homeBook(id)); Thread.sleep(5) }
        assertEquals(listOf("1", "2"), collected())
        // The stored record reads back equal to the one added.
        assertEquals(homeBook("1"), collects.getBookInfos()[0])
        collects.addCollectAsync(homeBook("3"))
        // The list is read right away, so the async add must already be visible.
        assertEquals(listOf("3", "1", "2"), collected())
        assertTrue(collects.isCollected("2"))
        assertFalse(collects.isCollected("9"))
        // An empty id is never collected, and removing an unknown id changes nothing.
        assertFalse(collects.isCollected(""))
        collects.removeCollect("9")
        collects.removeCollect("1")
        assertEquals(listOf("3", "2"), collected())
        collects.clear()
        assertEquals(listOf<String>(), collected())
    }

    @Test
    fun historyIsNewestFirstOneRowABookAndClears() {
        val history = BookHistoryManager.instances
        history.clearHistory()
        for (id in listOf("1", "2", "3", "2")) { history.addHistory(homeBook(id)); Thread.sleep(5) }
        // History follows the same rule: the second add of 2 moves it ahead of 3 and 1.
        assertEquals(listOf("2", "3", "1"), history.getBookInfos().map { it.id })
        history.clearHistory()
        assertTrue(history.getHistoryBooks().isEmpty())
    }

    @Test
    fun pageIndexIsKeptPerBookAndReplaced() {
        val pages = PageHistoryManager.instances
        // Random ids keep rows from earlier runs out of the way.
        val (a, b) = List(2) { UUID.randomUUID().toString() }
        assertEquals(0, pages.getPageIndex(a))
        pages.savePageIndex(a, 3)
        pages.savePageIndex(b, 1)
        pages.savePageIndex(a, 5)
        // A later save replaces an earlier one for the same book, and an unknown or empty id reads
        // as 0.
        assertEquals(listOf(5, 1, 0), listOf(pages.getPageIndex(a), pages.getPageIndex(b), pages.getPageIndex("")))
    }
}
