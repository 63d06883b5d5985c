/*
 * Runs under Robolectric and calls the aliased helper's overloads, checking a visible effect of
 * each call. The checks cover the class of the returned style, the package name, pid and uid of
 * the returned record, that a returned builder builds, that an EditorInfo holds the given MIME
 * array, and that a ViewPager2 gains attribute resolution data.
 */
package androidx.tracing

import android.app.Notification
import androidx.tracing.`Trace$$ExternalSyntheticApiModelOutline0` as Outline
import android.util.Xml
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class OutlineTest {
    @Test
    fun eachMethodMakesItsPlatformCall() {
        assertEquals(
            Notification.DecoratedMediaCustomViewStyle::class.java,
            Outline.m().javaClass,
        )
        val user = Outline.m("com.example.player", 12, 10001)
        assertEquals("com.example.player", user.packageName)
        assertEquals(12, user.pid)
        assertEquals(10001, user.uid)
        assertNotNull(Outline.m_2().build())

        val editorInfo = EditorInfo()
        val mimeTypes = arrayOf("image/png")
        Outline.m(editorInfo, mimeTypes)
        // assertSame requires the very array instance that was passed in, not an equal copy.
        assertSame(mimeTypes, editorInfo.contentMimeTypes)

        // With attribute debugging on, View records the call.
        ReflectionHelpers.setStaticField(View::class.java, "sDebugViewAttributes", true)
        val context = RuntimeEnvironment.getApplication()
        val pager = ViewPager2(context)
        val styleable = intArrayOf(android.R.attr.text)
        // The attribute set comes from a packaged layout, so obtainStyledAttributes has real XML
        // to read.
        val attrs = Xml.asAttributeSet(context.resources.getLayout(com.calvolia.openrtb.R.layout.bannerlayout))
        val typedArray = context.obtainStyledAttributes(attrs, styleable)
        Outline.m(pager, context, styleable, attrs, typedArray, 0, 0)
        assertNotNull(ReflectionHelpers.getField(pager, "mAttributeResolutionStacks"))
        // The flag is a static field, so it is turned back off here; otherwise it would stay on
        // for later tests in the same process.
        ReflectionHelpers.setStaticField(View::class.java, "sDebugViewAttributes", false)
    }
}
