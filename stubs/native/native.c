/*
 * Stand-in for the app's native media engine (libnative, the native methods of
 * com.fentevio.kernel.Native). It keeps the contracts the Java side relies on and does no media
 * work: the log; recorders that append each frame's data to their file and count the time
 * recorded; the crop and rotation of camera frames; a player that plays nothing but reports start
 * and progress to its PlayView; and a TCP connection for publishing that carries no stream.
 * Only the methods the Java code calls are here. Arguments follow the callers where Native.java's
 * parameter names differ.
 */

#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_fentevio_kernel_Native_##name

static JavaVM *jvm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	jvm = vm;
	return JNI_VERSION_1_6;
}

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_REALTIME, &ts);
	return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

static void check_callback(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env))
	{
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* ---- log ---- */

static pthread_mutex_t log_lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *log_file;

/*
 * Tag "*" opens msg as the log file (appending); tag "**" flushes; any other tag writes a line
 * to the log file and to stderr. Levels 0-4 are d, v, i, w, e as MLog passes them.
 */
NATIVE(void, Log)(JNIEnv *env, jclass cls, jint level, jstring tag, jstring msg)
{
	const char *t = tag ? (*env)->GetStringUTFChars(env, tag, NULL) : NULL;
	const char *m = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : NULL;

	pthread_mutex_lock(&log_lock);
	if (t && strcmp(t, "*") == 0)
	{
		if (log_file)
			fclose(log_file);
		log_file = m ? fopen(m, "a") : NULL;
	}
	else if (t && strcmp(t, "**") == 0)
	{
		if (log_file)
			fflush(log_file);
		fflush(stderr);
	}
	else
	{
		struct timespec ts;
		struct tm tm;
		char stamp[32];
		clock_gettime(CLOCK_REALTIME, &ts);
		localtime_r(&ts.tv_sec, &tm);
		strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", &tm);
		char lv = (level >= 0 && level <= 4) ? "DVIWE"[level] : '?';
		fprintf(stderr, "%s.%03ld %c %s: %s\n", stamp, ts.tv_nsec / 1000000, lv, t ? t : "null", m ? m : "null");
		if (log_file)
			fprintf(log_file, "%s.%03ld %c %s: %s\n", stamp, ts.tv_nsec / 1000000, lv, t ? t : "null", m ? m : "null");
	}
	pthread_mutex_unlock(&log_lock);

	if (t)
		(*env)->ReleaseStringUTFChars(env, tag, t);
	if (m)
		(*env)->ReleaseStringUTFChars(env, msg, m);
}

NATIVE(jint, SetVer)(JNIEnv *env, jclass cls, jstring version)
{
	return 0;
}

NATIVE(void, InitFaultHandler)(JNIEnv *env, jclass cls)
{
}

/* ---- recorder ---- */

struct recorder
{
	int type;
	FILE *file;
	int width, height, fps, scale_down;
	int video_codec, video_complexity, video_bitrate;
	int audio_codec, audio_complexity, audio_bitrate;
	int audio_rate;
	int network;
	int started, stopped;
	long long start_ms;       /* timestamp the recording starts from */
	long long start_offset;   /* pause added to it */
	long long started_at;     /* wall clock at start */
	long long stopped_at;     /* wall clock at stop */
};

#define REC(h) ((struct recorder *) (intptr_t) (h))

/* The handle is never 0, which the Java side takes for a failure. */
NATIVE(jlong, recorderCreate)(JNIEnv *env, jclass cls, jint type)
{
	struct recorder *r = calloc(1, sizeof *r);
	if (!r)
		return 0;
	r->type = type;
	return (jlong) (intptr_t) r;
}

static void recorder_close_file(struct recorder *r)
{
	if (r->file)
	{
		fclose(r->file);
		r->file = NULL;
	}
}

/* smart = true asks whether the new recorder must be given up: it never must. */
NATIVE(jboolean, recorderRelease)(JNIEnv *env, jclass cls, jlong h, jboolean smart)
{
	if (smart)
		return JNI_FALSE;
	recorder_close_file(REC(h));
	free(REC(h));
	return JNI_TRUE;
}

/* A file from fopen below; the recorder owns it from here on and closes it at stop or release. */
NATIVE(jboolean, recorderSetFile)(JNIEnv *env, jclass cls, jlong h, jlong file)
{
	struct recorder *r = REC(h);
	if (r->file != (FILE *) (intptr_t) file)
		recorder_close_file(r);
	r->file = (FILE *) (intptr_t) file;
	return JNI_TRUE;
}

NATIVE(jboolean, recorderSetVideoParams)(JNIEnv *env, jclass cls, jlong h, jint width, jint height, jint fps, jint scaleDown)
{
	struct recorder *r = REC(h);
	r->width = width;
	r->height = height;
	r->fps = fps;
	r->scale_down = scaleDown;
	return JNI_TRUE;
}

NATIVE(jboolean, recorderSetVideoCodec)(JNIEnv *env, jclass cls, jlong h, jint codec, jint complexity, jint bitrate)
{
	struct recorder *r = REC(h);
	r->video_codec = codec;
	r->video_complexity = complexity;
	r->video_bitrate = bitrate;
	return JNI_TRUE;
}

NATIVE(jboolean, recorderSetAudioCodec)(JNIEnv *env, jclass cls, jlong h, jint codec, jint complexity, jint bitrate)
{
	struct recorder *r = REC(h);
	r->audio_codec = codec;
	r->audio_complexity = complexity;
	r->audio_bitrate = bitrate;
	return JNI_TRUE;
}

NATIVE(jboolean, recorderSetAudioParams)(JNIEnv *env, jclass cls, jlong h, jint sampleRate)
{
	REC(h)->audio_rate = sampleRate;
	return JNI_TRUE;
}

NATIVE(jboolean, recorderSetNetwork)(JNIEnv *env, jclass cls, jlong h, jboolean active)
{
	REC(h)->network = active;
	return JNI_TRUE;
}

/* startMs: the timestamp to go on from; now: the caller's wall clock; offset: a pause to add. */
NATIVE(jboolean, recorderStart)(JNIEnv *env, jclass cls, jlong h, jlong startMs, jlong now, jint offset)
{
	struct recorder *r = REC(h);
	r->start_ms = startMs;
	r->start_offset = offset;
	r->started_at = now;
	r->started = 1;
	r->stopped = 0;
	return JNI_TRUE;
}

NATIVE(jboolean, recorderStop)(JNIEnv *env, jclass cls, jlong h)
{
	struct recorder *r = REC(h);
	if (r->started && !r->stopped)
	{
		r->stopped = 1;
		r->stopped_at = now_ms();
	}
	recorder_close_file(r);
	return JNI_TRUE;
}

/* Milliseconds recorded: the start timestamp, plus the pause, plus the time since start. */
NATIVE(jint, recorderGetTimestamp)(JNIEnv *env, jclass cls, jlong h)
{
	struct recorder *r = REC(h);
	if (!r->started)
		return (jint) r->start_ms;
	return (jint) (r->start_ms + r->start_offset + ((r->stopped ? r->stopped_at : now_ms()) - r->started_at));
}

/* Appends the frame's length bytes to the recorder's file; nothing is encoded. */
NATIVE(jint, recorderRecordVideo)(JNIEnv *env, jclass cls, jlong h, jlong superHandle, jlong timestamp, jbyteArray buf, jlong length, jint fps, jint bitrate)
{
	struct recorder *r = REC(h);
	if (!r->file || !buf)
		return 0;
	jsize n = (*env)->GetArrayLength(env, buf);
	if (length < n)
		n = (jsize) length;
	jbyte *data = (*env)->GetByteArrayElements(env, buf, NULL);
	fwrite(data, 1, n, r->file);
	(*env)->ReleaseByteArrayElements(env, buf, data, JNI_ABORT);
	return 0;
}

/* Returns a FILE* as the handle recorderSetFile takes, or 0; bufferSize sets its buffer. */
NATIVE(jlong, fopen)(JNIEnv *env, jclass cls, jstring path, jstring mode, jint bufferSize)
{
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	const char *m = (*env)->GetStringUTFChars(env, mode, NULL);
	FILE *f = fopen(p, m);
	if (f && bufferSize > 0)
		setvbuf(f, NULL, _IOFBF, bufferSize);
	(*env)->ReleaseStringUTFChars(env, path, p);
	(*env)->ReleaseStringUTFChars(env, mode, m);
	return (jlong) (intptr_t) f;
}

/* ---- audio: nothing is captured; the state is kept ---- */

static jlong audio_recorders[2];
static jlong audio_start;
static int audio_mute;

/* (0, 0, 0) pauses. 0 means started. */
NATIVE(jint, startAudioRecording)(JNIEnv *env, jclass cls, jlong recorder, jlong secondRecorder, jlong timestamp)
{
	audio_recorders[0] = recorder;
	audio_recorders[1] = secondRecorder;
	audio_start = timestamp;
	return 0;
}

NATIVE(void, stopAudioRecording)(JNIEnv *env, jclass cls)
{
	audio_recorders[0] = audio_recorders[1] = 0;
}

NATIVE(void, audioSetRecordMute)(JNIEnv *env, jclass cls, jboolean mute)
{
	audio_mute = mute;
}

/* ---- converter ---- */

/*
 * Copies a cw x ch block of unit-byte elements from src (rows stride bytes apart) to dst, turned
 * clockwise by r degrees.
 */
static void rotate_plane(const uint8_t *src, int stride, uint8_t *dst, int cw, int ch, int r, int unit)
{
	int ow = (r == 90 || r == 270) ? ch : cw;
	for (int sy = 0; sy < ch; sy++)
		for (int sx = 0; sx < cw; sx++)
		{
			int dx, dy;
			switch (r)
			{
			case 90:  dx = ch - 1 - sy; dy = sx; break;
			case 180: dx = cw - 1 - sx; dy = ch - 1 - sy; break;
			case 270: dx = sy; dy = cw - 1 - sx; break;
			default:  dx = sx; dy = sy; break;
			}
			memcpy(dst + (dy * ow + dx) * unit, src + sy * stride + sx * unit, unit);
		}
}

/*
 * src is a w x h NV21 frame (a Y plane, then interleaved V/U at half size). Writes its cw x ch
 * block at (x, y), turned clockwise by r degrees, to dst as NV21 (cw*ch*3/2 bytes; ch x cw after
 * a turn of 90 or 270) and returns dst.
 */
static jbyteArray rotate_and_crop(JNIEnv *env, jbyteArray src, jbyteArray dst, jint r, jint w, jint h, jint cw, jint ch, jint x, jint y)
{
	r = ((r % 360) + 360) % 360;
	x &= ~1;
	y &= ~1;
	if (!src || !dst || cw <= 0 || ch <= 0 || x < 0 || y < 0 || x + cw > w || y + ch > h
		|| (*env)->GetArrayLength(env, src) < w * h * 3 / 2 || (*env)->GetArrayLength(env, dst) < cw * ch * 3 / 2)
	{
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException"), "crop outside the frame or buffer too small");
		return NULL;
	}
	uint8_t *s = (*env)->GetPrimitiveArrayCritical(env, src, NULL);
	uint8_t *d = (*env)->GetPrimitiveArrayCritical(env, dst, NULL);
	rotate_plane(s + y * w + x, w, d, cw, ch, r, 1);
	rotate_plane(s + w * h + (y / 2) * w + x, w, d + cw * ch, cw / 2, ch / 2, r, 2);
	(*env)->ReleasePrimitiveArrayCritical(env, dst, d, 0);
	(*env)->ReleasePrimitiveArrayCritical(env, src, s, JNI_ABORT);
	return dst;
}

NATIVE(jbyteArray, rotateAndCropYUV420)(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jint r, jint w, jint h, jint cw, jint ch, jint x, jint y)
{
	return rotate_and_crop(env, src, dst, r, w, h, cw, ch, x, y);
}

NATIVE(jbyteArray, rotateAndCropYUV420AnatolyOld)(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jint r, jint w, jint h, jint cw, jint ch, jint x, jint y)
{
	return rotate_and_crop(env, src, dst, r, w, h, cw, ch, x, y);
}

/* ---- player ---- */

/* PlayView's event codes */
#define EVENTSTOP 1
#define EVENTVIDEOFRAME 2
#define EVENTBUFFERLEVEL 3
#define EVENTSEEKCOMPLETED 4
#define EVENTTOTALLENGTH 5
#define EVENTKEYFRAME 6
#define EVENTTIMESTAMP 9
#define EVENTBUFFERING 11
#define EVENTPAUSE 12
#define EVENTRESUME 13
#define LIVE_TRANSLATION 4

/* Nothing is read from the source: a recording plays for PLAY_LENGTH_S, a live one until stopped. */
#define PLAY_LENGTH_S 30
#define PLAY_TICK_MS 200

struct player
{
	int idx;
	jobject view;
	int flags;
	int stop;
	int play;
	long long seek_to;
	pthread_t thread;
	struct player *next;
};

static pthread_mutex_t play_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t play_cond = PTHREAD_COND_INITIALIZER;
static struct player *players;

static struct player *find_player(int idx)
{
	struct player *p = players;
	while (p && p->idx != idx)
		p = p->next;
	return p;
}

static void play_event(JNIEnv *env, struct player *p, jmethodID method, int code, long long value)
{
	(*env)->CallVoidMethod(env, p->view, method, (jint) code, (jlong) value);
	check_callback(env);
}

/*
 * Reports buffering, the length (of a recording), a keyframe and the end of buffering, then the
 * position every PLAY_TICK_MS while playing, and EVENTSTOP at the end of a recording. A stop asked
 * for by the Java side reports nothing.
 */
static void *play_thread(void *arg)
{
	struct player *p = arg;
	JNIEnv *env;
	(*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL);
	jclass cls = (*env)->GetObjectClass(env, p->view);
	jmethodID method = (*env)->GetMethodID(env, cls, "nativeEvent", "(IJ)V");

	play_event(env, p, method, EVENTBUFFERING, 1);
	if (!(p->flags & LIVE_TRANSLATION))
		play_event(env, p, method, EVENTTOTALLENGTH, PLAY_LENGTH_S);
	play_event(env, p, method, EVENTBUFFERLEVEL, PLAY_TICK_MS);
	play_event(env, p, method, EVENTKEYFRAME, 0);
	play_event(env, p, method, EVENTBUFFERING, 0);

	long long position = 0;
	int playing = 1;
	pthread_mutex_lock(&play_lock);
	while (!p->stop)
	{
		long long seek_to = p->seek_to;
		int play = p->play;
		int live = p->flags & LIVE_TRANSLATION;
		p->seek_to = -1;
		pthread_mutex_unlock(&play_lock);

		if (seek_to >= 0)
		{
			position = seek_to;
			play_event(env, p, method, EVENTSEEKCOMPLETED, position);
		}
		if (play != playing)
		{
			playing = play;
			play_event(env, p, method, playing ? EVENTRESUME : EVENTPAUSE, position);
		}
		if (playing)
		{
			play_event(env, p, method, EVENTVIDEOFRAME, position);
			play_event(env, p, method, EVENTTIMESTAMP, position);
		}

		pthread_mutex_lock(&play_lock);
		if (!live && position >= PLAY_LENGTH_S * 1000LL)
			break;
		struct timespec until;
		clock_gettime(CLOCK_REALTIME, &until);
		until.tv_nsec += PLAY_TICK_MS * 1000000L;
		until.tv_sec += until.tv_nsec / 1000000000L;
		until.tv_nsec %= 1000000000L;
		while (!p->stop && p->seek_to < 0 && p->play == playing
			   && pthread_cond_timedwait(&play_cond, &play_lock, &until) != ETIMEDOUT)
			;
		if (playing && p->seek_to < 0)
			position += PLAY_TICK_MS;
	}
	int stopped = p->stop;
	pthread_mutex_unlock(&play_lock);

	if (!stopped)
		play_event(env, p, method, EVENTSTOP, 0);
	(*env)->DeleteLocalRef(env, cls);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

static void stop_player(JNIEnv *env, int idx)
{
	pthread_mutex_lock(&play_lock);
	struct player **link = &players;
	while (*link && (*link)->idx != idx)
		link = &(*link)->next;
	struct player *p = *link;
	if (p)
	{
		*link = p->next;
		p->stop = 1;
		pthread_cond_broadcast(&play_cond);
	}
	pthread_mutex_unlock(&play_lock);
	if (p)
	{
		pthread_join(p->thread, NULL);
		(*env)->DeleteGlobalRef(env, p->view);
		free(p);
	}
}

/* A null source stops player idx; otherwise it (re)starts it for view. */
NATIVE(jboolean, playStart)(JNIEnv *env, jclass cls, jint idx, jstring source, jobject surface, jobject view, jint flags, jboolean video)
{
	stop_player(env, idx);
	if (!source)
		return JNI_TRUE;
	if (!view)
		return JNI_FALSE;

	struct player *p = calloc(1, sizeof *p);
	if (!p)
		return JNI_FALSE;
	p->idx = idx;
	p->view = (*env)->NewGlobalRef(env, view);
	p->flags = flags;
	p->play = 1;
	p->seek_to = -1;
	pthread_mutex_lock(&play_lock);
	if (pthread_create(&p->thread, NULL, play_thread, p) != 0)
	{
		pthread_mutex_unlock(&play_lock);
		(*env)->DeleteGlobalRef(env, p->view);
		free(p);
		return JNI_FALSE;
	}
	p->next = players;
	players = p;
	pthread_mutex_unlock(&play_lock);
	return JNI_TRUE;
}

/* The audio-only player of an observer's sound: nothing is played and nothing is reported. */
NATIVE(jboolean, playStart2)(JNIEnv *env, jclass cls, jint idx, jstring source)
{
	return JNI_TRUE;
}

/* play = false pauses, true resumes (PlayView.pause passes false, resume true). */
NATIVE(jboolean, playPause)(JNIEnv *env, jclass cls, jint idx, jboolean play)
{
	pthread_mutex_lock(&play_lock);
	struct player *p = find_player(idx);
	if (p)
	{
		p->play = play ? 1 : 0;
		pthread_cond_broadcast(&play_cond);
	}
	pthread_mutex_unlock(&play_lock);
	return p ? JNI_TRUE : JNI_FALSE;
}

/* position in milliseconds */
NATIVE(jboolean, playSeek)(JNIEnv *env, jclass cls, jint idx, jlong position)
{
	pthread_mutex_lock(&play_lock);
	struct player *p = find_player(idx);
	if (p)
	{
		p->seek_to = position < 0 ? 0 : position;
		pthread_cond_broadcast(&play_cond);
	}
	pthread_mutex_unlock(&play_lock);
	return p ? JNI_TRUE : JNI_FALSE;
}

NATIVE(void, playSetFlags)(JNIEnv *env, jclass cls, jint idx, jint flags)
{
	pthread_mutex_lock(&play_lock);
	struct player *p = find_player(idx);
	if (p)
		p->flags = flags;
	pthread_mutex_unlock(&play_lock);
}

/* Nothing is drawn, so the surface is not used. */
NATIVE(void, playSurfaceChanged)(JNIEnv *env, jclass cls, jint idx, jobject surface, jint width, jint height)
{
}

/* ---- network ---- */

/* NativeNetworkCallback's event codes */
#define CONNECT 1
#define DISCONNECT 2
#define PUBLISHSTATUS 6

struct net
{
	char *host;
	int port;
	jobject callback;
	int fd;
	int wake[2];     /* a byte written here wakes the thread */
	int stop;
	int publish;     /* 1: asked for, to be reported; 2: reported */
	int self_free;   /* disconnected from its own callback: the thread frees it */
	pthread_t thread;
};

static pthread_mutex_t net_lock = PTHREAD_MUTEX_INITIALIZER;
static struct net *net;

static void free_net(JNIEnv *env, struct net *n)
{
	if (n->fd >= 0)
		close(n->fd);
	close(n->wake[0]);
	close(n->wake[1]);
	(*env)->DeleteGlobalRef(env, n->callback);
	free(n->host);
	free(n);
}

static void net_event(JNIEnv *env, struct net *n, jmethodID method, int event, int code)
{
	(*env)->CallVoidMethod(env, n->callback, method, (jint) event, (jint) code, NULL);
	check_callback(env);
}

/* Waits for the socket (events) or a wake byte; returns the socket's revents, 0 when woken. */
static int net_wait(struct net *n, int fd, short events)
{
	struct pollfd fds[2] = {{fd, events, 0}, {n->wake[0], POLLIN, 0}};
	while (poll(fds, 2, -1) < 0 && errno == EINTR)
		;
	if (fds[1].revents)
	{
		char buf[16];
		read(n->wake[0], buf, sizeof buf);
		return 0;
	}
	return fds[0].revents;
}

static int net_open(struct net *n)
{
	struct addrinfo hints = {0}, *list, *a;
	char port[16];
	int fd = -1, err = ECONNREFUSED;
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(port, sizeof port, "%d", n->port);
	if (getaddrinfo(n->host, port, &hints, &list) != 0)
		return -EHOSTUNREACH;
	for (a = list; a && fd < 0 && !n->stop; a = a->ai_next)
	{
		fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
		if (fd < 0)
		{
			err = errno;
			continue;
		}
		fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) | O_NONBLOCK);
		if (connect(fd, a->ai_addr, a->ai_addrlen) < 0)
		{
			err = errno;
			if (err == EINPROGRESS)
			{
				socklen_t len = sizeof err;
				err = net_wait(n, fd, POLLOUT) ? 0 : EINTR;
				if (!err)
					getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len);
			}
			if (err)
			{
				close(fd);
				fd = -1;
			}
		}
	}
	freeaddrinfo(list);
	return fd >= 0 ? fd : -err;
}

/*
 * Connects, reports CONNECT (code 0), then PUBLISHSTATUS 0 once a publish is asked for, and
 * DISCONNECT when the connection fails (code: the error) or the server closes it (code 0). What
 * the server sends is read and dropped. A disconnect asked for by the Java side reports nothing.
 */
static void *net_thread(void *arg)
{
	struct net *n = arg;
	JNIEnv *env;
	(*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL);
	jclass cls = (*env)->GetObjectClass(env, n->callback);
	jmethodID method = (*env)->GetMethodID(env, cls, "Event", "(IILjava/lang/Object;)V");

	int fd = net_open(n);
	pthread_mutex_lock(&net_lock);
	n->fd = fd;
	pthread_mutex_unlock(&net_lock);
	if (fd < 0)
	{
		if (!n->stop)
			net_event(env, n, method, DISCONNECT, -fd);
	}
	else if (!n->stop)
	{
		net_event(env, n, method, CONNECT, 0);
		while (!n->stop)
		{
			pthread_mutex_lock(&net_lock);
			int publish = n->publish == 1;
			if (publish)
				n->publish = 2;
			pthread_mutex_unlock(&net_lock);
			if (publish)
			{
				net_event(env, n, method, PUBLISHSTATUS, 0);
				continue;
			}
			if (net_wait(n, fd, POLLIN))
			{
				char buf[4096];
				ssize_t got = recv(fd, buf, sizeof buf, 0);
				if (got == 0 || (got < 0 && errno != EAGAIN && errno != EINTR))
				{
					if (!n->stop)
						net_event(env, n, method, DISCONNECT, got < 0 ? errno : 0);
					break;
				}
			}
		}
	}

	(*env)->DeleteLocalRef(env, cls);
	if (n->self_free)
		free_net(env, n);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

static void net_disconnect(JNIEnv *env)
{
	pthread_mutex_lock(&net_lock);
	struct net *n = net;
	net = NULL;
	if (n)
	{
		n->stop = 1;
		write(n->wake[1], "", 1);
	}
	pthread_mutex_unlock(&net_lock);
	if (!n)
		return;
	if (pthread_equal(n->thread, pthread_self()))
	{
		n->self_free = 1;
		pthread_detach(n->thread);
	}
	else
	{
		pthread_join(n->thread, NULL);
		free_net(env, n);
	}
}

/*
 * Drops any earlier connection and connects to host:port on a thread of its own, which reports to
 * callback. Returns false when the connection is under way and true when it could not be started,
 * as PlayView.startAudioPublish takes it.
 */
NATIVE(jboolean, networkConnect)(JNIEnv *env, jclass cls, jstring host, jint port, jobject callback)
{
	net_disconnect(env);
	if (!host || !callback)
		return JNI_TRUE;

	struct net *n = calloc(1, sizeof *n);
	if (!n)
		return JNI_TRUE;
	const char *h = (*env)->GetStringUTFChars(env, host, NULL);
	n->host = strdup(h);
	(*env)->ReleaseStringUTFChars(env, host, h);
	n->port = port;
	n->fd = -1;
	n->callback = (*env)->NewGlobalRef(env, callback);
	if (pipe(n->wake) != 0)
	{
		n->wake[0] = n->wake[1] = -1;
		free_net(env, n);
		return JNI_TRUE;
	}
	pthread_mutex_lock(&net_lock);
	if (pthread_create(&n->thread, NULL, net_thread, n) != 0)
	{
		pthread_mutex_unlock(&net_lock);
		free_net(env, n);
		return JNI_TRUE;
	}
	net = n;
	pthread_mutex_unlock(&net_lock);
	return JNI_FALSE;
}

/* Publishes on the open connection: true when connected, and PUBLISHSTATUS 0 follows. */
NATIVE(jboolean, networkStartPublish)(JNIEnv *env, jclass cls, jstring secret, jstring key, jstring userId)
{
	jboolean ok = JNI_FALSE;
	const char *s = (*env)->GetStringUTFChars(env, secret, NULL);
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	const char *u = (*env)->GetStringUTFChars(env, userId, NULL);
	char line[512];
	int n = snprintf(line, sizeof line, "%s %s %s\n", s, k, u);
	(*env)->ReleaseStringUTFChars(env, secret, s);
	(*env)->ReleaseStringUTFChars(env, key, k);
	(*env)->ReleaseStringUTFChars(env, userId, u);
	pthread_mutex_lock(&net_lock);
	if (net && net->fd >= 0 && write(net->fd, line, n) == n)
	{
		net->publish = 1;
		write(net->wake[1], "", 1);
		ok = JNI_TRUE;
	}
	pthread_mutex_unlock(&net_lock);
	return ok;
}

NATIVE(void, networkDisconnect)(JNIEnv *env, jclass cls)
{
	net_disconnect(env);
}

/* No stream is sent: nothing has gone out and nothing waits to. */
NATIVE(jint, networkGetTotalSend)(JNIEnv *env, jclass cls)
{
	return 0;
}

NATIVE(jint, networkGetOutQSize)(JNIEnv *env, jclass cls)
{
	return 0;
}
