/*
 * Stand-in for the native broadcast engine (libbroadcastcore), which can't be had here. It
 * implements only Mixer's native methods: slots and device bindings kept per session handle in a
 * small fixed table, and transitions applied at once, with no rendering. Handle 0 has no session.
 */
#include <jni.h>
#include <string.h>

#define MAX_SESSIONS 8
#define MAX_SLOTS 16
#define MAX_BINDINGS 32
#define MAX_NAME 128

#define SLOT_CLASS "com/amazonaws/ivs/broadcast/BroadcastConfiguration$Mixer$Slot"
#define POINT_SIG "Landroid/graphics/PointF;"

typedef struct {
    char name[MAX_NAME];
    jobject slot; /* global reference to the Slot that addSlot was given */
} Slot;

typedef struct {
    char tag[MAX_NAME];
    char slot[MAX_NAME];
} Binding;

typedef struct {
    jlong handle;
    Slot slots[MAX_SLOTS];
    int slotCount;
    Binding bindings[MAX_BINDINGS];
    int bindingCount;
} Session;

static Session sessions[MAX_SESSIONS];

/* The session of a handle, made on first use; NULL for handle 0 or when the table is full. */
static Session *session(jlong handle) {
    if (handle == 0) return NULL;
    for (int i = 0; i < MAX_SESSIONS; i++)
        if (sessions[i].handle == handle) return &sessions[i];
    for (int i = 0; i < MAX_SESSIONS; i++)
        if (sessions[i].handle == 0) {
            sessions[i].handle = handle;
            return &sessions[i];
        }
    return NULL;
}

/* Copies a Java string into buf; false for null or too long a string. */
static int copyString(JNIEnv *env, jstring s, char *buf) {
    jsize length = s == NULL ? MAX_NAME : (*env)->GetStringUTFLength(env, s);
    if (length >= MAX_NAME) return 0;
    (*env)->GetStringUTFRegion(env, s, 0, (*env)->GetStringLength(env, s), buf);
    buf[length] = '\0';
    return 1;
}

static int findSlot(Session *s, const char *name) {
    for (int i = 0; i < s->slotCount; i++)
        if (strcmp(s->slots[i].name, name) == 0) return i;
    return -1;
}

static int findBinding(Session *s, const char *tag) {
    for (int i = 0; i < s->bindingCount; i++)
        if (strcmp(s->bindings[i].tag, tag) == 0) return i;
    return -1;
}

static void removeBinding(Session *s, int i) {
    s->bindings[i] = s->bindings[--s->bindingCount];
}

JNIEXPORT jboolean JNICALL Java_com_amazonaws_ivs_broadcast_Mixer_bind(JNIEnv *env, jobject thiz, jlong handle,
        jstring deviceTag, jstring deviceUrn, jint deviceTypeOrdinal, jstring slotName) {
    Session *s = session(handle);
    char tag[MAX_NAME], slot[MAX_NAME];
    if (s == NULL || !copyString(env, deviceTag, tag) || !copyString(env, slotName, slot) || findSlot(s, slot) < 0)
        return JNI_FALSE;
    int i = findBinding(s, tag);
    if (i < 0) {
        if (s->bindingCount == MAX_BINDINGS) return JNI_FALSE;
        i = s->bindingCount++;
        strcpy(s->bindings[i].tag, tag);
    }
    strcpy(s->bindings[i].slot, slot);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_amazonaws_ivs_broadcast_Mixer_unbind(JNIEnv *env, jobject thiz, jlong handle,
        jstring deviceTag) {
    Session *s = session(handle);
    char tag[MAX_NAME];
    int i;
    if (s == NULL || !copyString(env, deviceTag, tag) || (i = findBinding(s, tag)) < 0) return JNI_FALSE;
    removeBinding(s, i);
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_amazonaws_ivs_broadcast_Mixer_getDeviceBinding(JNIEnv *env, jobject thiz,
        jlong handle, jstring deviceTag) {
    Session *s = session(handle);
    char tag[MAX_NAME];
    int i;
    if (s == NULL || !copyString(env, deviceTag, tag) || (i = findBinding(s, tag)) < 0) return NULL;
    return (*env)->NewStringUTF(env, s->bindings[i].slot);
}

JNIEXPORT jobjectArray JNICALL Java_com_amazonaws_ivs_broadcast_Mixer_getSlotBinding(JNIEnv *env, jobject thiz,
        jlong handle, jstring slotName) {
    Session *s = session(handle);
    char slot[MAX_NAME];
    int count = 0;
    if (s != NULL && copyString(env, slotName, slot))
        for (int i = 0; i < s->bindingCount; i++)
            count += strcmp(s->bindings[i].slot, slot) == 0;
    jobjectArray tags = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0, n = 0; n < count; i++)
        if (strcmp(s->bindings[i].slot, slot) == 0)
            (*env)->SetObjectArrayElement(env, tags, n++, (*env)->NewStringUTF(env, s->bindings[i].tag));
    return tags;
}

JNIEXPORT jboolean JNICALL Java_com_amazonaws_ivs_broadcast_Mixer_addSlot(JNIEnv *env, jobject thiz, jlong handle,
        jobject slot) {
    Session *s = session(handle);
    if (s == NULL || slot == NULL || s->slotCount == MAX_SLOTS) return JNI_FALSE;
    jfieldID nameField = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, slot), "name", "Ljava/lang/String;");
    Slot *kept = &s->slots[s->slotCount];
    if (!copyString(env, (*env)->GetObjectField(env, slot, nameField), kept->name) || findSlot(s, kept->name) >= 0)
        return JNI_FALSE;
    kept->slot = (*env)->NewGlobalRef(env, slot);
    s->slotCount++;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_amazonaws_ivs_broadcast_Mixer_removeSlot(JNIEnv *env, jobject thiz, jlong handle,
        jstring slotName) {
    Session *s = session(handle);
    char name[MAX_NAME];
    int i;
    if (s == NULL || !copyString(env, slotName, name) || (i = findSlot(s, name)) < 0) return JNI_FALSE;
    (*env)->DeleteGlobalRef(env, s->slots[i].slot);
    memmove(&s->slots[i], &s->slots[i + 1], (s->slotCount - i - 1) * sizeof(Slot));
    s->slotCount--;
    for (int b = s->bindingCount - 1; b >= 0; b--)
        if (strcmp(s->bindings[b].slot, name) == 0) removeBinding(s, b);
    return JNI_TRUE;
}

JNIEXPORT jobjectArray JNICALL Java_com_amazonaws_ivs_broadcast_Mixer_getSlots(JNIEnv *env, jobject thiz,
        jlong handle) {
    Session *s = session(handle);
    int count = s == NULL ? 0 : s->slotCount;
    jobjectArray slots = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, SLOT_CLASS), NULL);
    for (int i = 0; i < count; i++)
        (*env)->SetObjectArrayElement(env, slots, i, s->slots[i].slot);
    return slots;
}

JNIEXPORT jboolean JNICALL Java_com_amazonaws_ivs_broadcast_Mixer_transition(JNIEnv *env, jobject thiz, jlong handle,
        jstring slotName, jobject slotProperties, jdouble duration, jlong transactionId) {
    Session *s = session(handle);
    char name[MAX_NAME];
    int i;
    if (s == NULL || !copyString(env, slotName, name) || (i = findSlot(s, name)) < 0) return JNI_FALSE;
    jclass slotClass = (*env)->FindClass(env, SLOT_CLASS);
    jfieldID position = (*env)->GetFieldID(env, slotClass, "position", POINT_SIG);
    jfieldID size = (*env)->GetFieldID(env, slotClass, "size", POINT_SIG);
    jobject kept = s->slots[i].slot;
    (*env)->SetObjectField(env, kept, position, (*env)->GetObjectField(env, slotProperties, position));
    (*env)->SetObjectField(env, kept, size, (*env)->GetObjectField(env, slotProperties, size));
    jmethodID onComplete = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "onComplete", "(J)V");
    (*env)->CallVoidMethod(env, thiz, onComplete, transactionId);
    return JNI_TRUE;
}
