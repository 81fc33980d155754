/*
 * Shows progress from current toward total as a linear bar, with the current value riding above
 * the filled end and the total fixed under the right end. The column and current-label widths are
 * measured through onSizeChanged into remembered state, so the first pass lays out with both at
 * zero and a recomposition repositions the label once sizes arrive. One ratio drives both the bar
 * fill and the label's pixel offset.
 */
package app.campaign.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import app.style.AppStyle
import app.ui.util.pxToDp
import app.ui.util.textSp
import app.ui.util.textStyleFor

@Composable
fun LevelProgressBar(
    style:AppStyle,
    modifier:Modifier,
    color:Color,
    current:Long,
    total:Long,
){
    // Both widths are in pixels and stay 0 until the first layout reports them, which leaves the
    // label at offset 0.
    var trackWidth by remember { mutableStateOf(0) }
    var currentLabelWidth by remember { mutableStateOf(0) }
    // Recomputed only when current or total change; total 0 gives NaN for 0/0 or Infinity for 5/0,
    // and both fall back to 0.
    val progress = remember(current,total) {
        (current.toFloat() / total.toFloat()).let {
            if(it.isNaN() || it.isInfinite()){
                0f
            } else it
        }
    }

    // Moves the current-value label along with the progress without letting it run past the right edge
    val position = remember(trackWidth, currentLabelWidth,progress) {
        // Example: trackWidth 300, progress 0.9 and currentLabelWidth 60 give 270, and 270 + 60 =
        // 330 > 300, so the offset becomes 300 - 60 = 240. Max with 0 keeps the offset from going
        // negative when the label is wider than the column.
        Math.rint((trackWidth*progress).toDouble()).toInt().let{
            // Right edge of the label in pixels if it starts at the proportional offset.
            val labelEnd = currentLabelWidth + it
            if(labelEnd > trackWidth){
                Math.max(trackWidth - currentLabelWidth,0)
            } else it
        }
    }


    Column(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .onSizeChanged {
                // trackWidth holds the whole column's width, which is the track the label moves
                // along.
                trackWidth = it.width
            }
    ){
        // The start padding is the pixel offset converted to dp, shifting the label's left edge to
        // the fill's end.
        Row (
            modifier = Modifier
                .padding(start = pxToDp(position), top = 8.dp)
                .align(Alignment.Start)
                .onSizeChanged{
                    // A wider label text changes this width, which recalculates position on the
                    // next recomposition.
                    currentLabelWidth = it.width
                },
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CurrencyIconImage(style,Modifier.width(10.dp),color,false)
            Text(
                text = current.toString(),
                color = Color(style.textColor),
                fontSize = textSp(14),
                maxLines = 1,
                style = textStyleFor(style.font)
            )
        }

        // Uses the same ratio as the label offset, so the label starts where the fill ends until
        // it is clamped at the right edge.
        LinearProgressIndicator(
            progress = progress,
            modifier = Modifier.padding(vertical = 4.dp).fillMaxWidth().height(4.dp).clip(RoundedCornerShape(2.dp)),
            color = color,
            trackColor = Color(style.textColor).copy(alpha = 0.24f)
        )

        // Aligned to End so the total sits under the bar's right end, where a full bar finishes.
        Row(
            modifier = Modifier.align(Alignment.End).padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            CurrencyIconImage(style,Modifier.width(10.dp),color,false)


            Text(
                text = total.toString(),
                modifier = Modifier,
                color = Color(style.textColor),
                fontSize = textSp(14),
                maxLines = 1,
                style = textStyleFor(style.font)
            )
        }
    }
}
