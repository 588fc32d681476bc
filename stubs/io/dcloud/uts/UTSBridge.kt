// Stand-in for the uni-app host runtime (io.dcloud.uts): the registry that hands class instances to JS by handle.
package io.dcloud.uts

object UTSBridge {
    private val instances = HashMap<Int, Any>()

    @Synchronized
    fun <T : Any> registerJavaScriptClassInstance(instance: T): Int {
        val handle = instances.size + 1
        instances[handle] = instance
        return handle
    }

    /**
     * How the host reaches an instance by the handle a module returned.
     */
    @Synchronized
    fun getJavaScriptClassInstance(handle: Int): Any? {
        return instances[handle]
    }
}
