package common.json.util

import org.ixtetia.livePlay.entity.NewsEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class JsonUtilsTest {
    @Test
    fun serverAnswerFillsTheBaseFieldsAndItsData() {
        val answer = """{"code":200,"msg":"ok","data":{"next":1,"list":[{},{}]}}"""
        val r = JsonUtils.fromJson(answer, NewsEntity::class.java)
        assertEquals(200, r.code)
        assertEquals("ok", r.msg)
        assertEquals(1, r.data.next)
        assertEquals(2, r.data.list.size)
    }

    @Test
    fun anErrorAnswerWithoutDataLeavesDataNull() {
        val r = JsonUtils.fromJson("""{"code":401,"msg":"login"}""", NewsEntity::class.java)
        assertEquals(401, r.code)
        assertNull(r.data)
    }

    @Test
    fun listAndObjectForms() {
        assertEquals(listOf("7", "9"), JsonUtils.parseList("[7,9]", String::class.java))
        assertEquals("a.pdf", JsonUtils.parseObject("""{"fileName":"a.pdf"}""")["fileName"])
    }
}
