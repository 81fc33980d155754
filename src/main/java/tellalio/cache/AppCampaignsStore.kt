/*
 * Keeps campaign data as JSON in an app-private file whose name holds the encoded token and device
 * id. saveCampaigns turns the data into text with a lenient Json and passes it to writeFile.
 * readCampaignsFile reads any named file back as raw text and does not decode it.
 */
package tellalio.cache

import android.content.Context
import java.io.File
import tellalio.util.DeviceInfo
import tellalio.util.KeyEncoder
import app.logging.Logger
import com.fentavio.tellalio.data.entity.AppCampaignsData

class AppCampaignsStore(context: Context, private val token: String): FileStore(context) {
    val json by lazy(IgnoreUnknownJsonLoader)
    private val deviceId by lazy { DeviceInfo.deviceId(context) }
    /**
     * The device id is fetched only when fileName is first used.
     */
    val fileName by lazy { "apt-local-campaigns-{id}".replace("{id}",
        KeyEncoder.encode("$token-$deviceId"))}
    fun saveCampaigns(data: AppCampaignsData) {
        val serializedCampaigns =
            try {
                json.encodeToString(AppCampaignsData.serializer(), data)
            } catch (e: Exception) {
                Logger.error("AppCampaignsData-Serialization exception: ${e.localizedMessage}")
                // If serialization fails, the error is logged and nothing is written, so any
                // earlier file stays as it was.
                return
            }
        // The Boolean result of writeFile is ignored here.
        writeFile(fileName, serializedCampaigns)
    }

    /**
     * Reads the stored campaigns and keeps the file, so every reader finds them; null when absent.
     */
    fun readCampaignsFile(name: String): String? =
        try {
            // A missing file gives null through takeIf, and any read error also becomes null.
            File(context.filesDir, name).takeIf { it.exists() }?.readText(Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }

}
