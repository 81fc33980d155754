package com.alvarel.caterpillar.analytics

/** The device part ("device") of a batch request or session. */
class DeviceLog
