package io.kobe.moblyar.utils

import android.content.Context
import com.google.ar.core.PointCloud
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ViewRenderable
import io.kobe.moblyar.R

/** Shows the feature points of the latest point cloud as small dots, one child node each. */
class PointCloudNode(context: Context) : Node() {
    private var timestamp = 0L
    private var dot: ViewRenderable? = null

    init {
        ViewRenderable.builder().setView(context, R.layout.point_cloud_dot).build()
            .thenAccept { dot = it }
    }

    fun update(pointCloud: PointCloud) {
        if (pointCloud.timestamp == timestamp) return
        timestamp = pointCloud.timestamp
        // Points are x, y, z, confidence; nodes are reused and the surplus removed.
        val points = pointCloud.points
        val count = points.limit() / 4
        val nodes = children
        nodes.drop(count).forEach { removeChild(it) }
        for (i in 0 until count) {
            val node = nodes.getOrNull(i) ?: Node().also { it.setParent(this) }
            node.renderable = dot
            node.localPosition = Vector3(points.get(i * 4), points.get(i * 4 + 1), points.get(i * 4 + 2))
        }
    }
}
