/*
 * Reflects over the app's and the shared module's R classes and checks that each field's value
 * resolves in the runtime resource table to the same type and name. Values the table does not know
 * are skipped, but at least one must resolve.
 */
package com.evleno.app.androidApp

import android.app.Application
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Every id of the hand-made R classes that the linked resource table holds names the same resource. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceIdsTest {
    @Test
    fun handMadeIdsNameTheirResources() {
        val res = RuntimeEnvironment.getApplication().resources
        val bad = mutableListOf<String>()
        var found = 0
        for (r in listOf(R::class.java, com.evleno.app.shared.R::class.java)) {
            // styleable fields are attribute arrays and indices, not resource ids, so reading them
            // as ids would fail.
            for (type in r.declaredClasses.filter { it.simpleName != "styleable" }) {
                for (field in type.fields) {
                    val id = field.getInt(null)
                    val name = try { res.getResourceEntryName(id) } catch (e: Exception) { continue }
                    found++
                    val got = res.getResourceTypeName(id) + "/" + name.replace('.', '_')
                    if (got != "${type.simpleName}/${field.name}") bad += "${type.simpleName}.${field.name}: $got"
                }
            }
        }
        assertTrue("no hand-made id resolved", found > 0)
        assertTrue(bad.joinToString("\n"), bad.isEmpty())
    }
}
