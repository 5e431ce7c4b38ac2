/*
 * Turns a WebRTC stats report into call-level, per-local-source and per-remote-participant
 * statistics, and hands the result to a callback. collectStats queues each report onto a single
 * worker thread. The worker sorts report entries into local/remote audio/video buckets, matches
 * them to the given sources and participant streams by track identifier, and fills outbound and
 * inbound stats objects. The per-source and per-participant maps carry values from one report to
 * the next, so totals also cover sources and participants seen in earlier reports. close stops the
 * worker and nulls those maps, which makes any report still running or queued return without a
 * callback.
 */
package com.melbevex.sdk.internal.call;

import auth.Log;

import com.melbevex.sdk.call.IAudioStream;
import com.melbevex.sdk.call.IVideoStream;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

import app.call.CallStatistics;
import app.call.EndpointStatistics;
import app.call.InboundAudioStats;
import app.call.InboundVideoStats;
import app.call.OutboundAudioStats;
import app.call.OutboundVideoStats;

/**
 * Holds the state carried across reports; every access to the three maps happens under this
 * object's monitor, either in buildCallStats or in close.
 */
class PCStatisticsProcessing {
    /**
     * Runs reports one at a time, in submission order, so a later report never overtakes an
     * earlier one when updating the carried maps.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keeps the latest outbound stats for each local audio source. Entries are replaced, not
     * removed, so a source that stops being active still adds its last byte and packet counts to
     * the call totals.
     */
    private HashMap<AudioStreamSource, OutboundAudioStats> audioSenderStats = new HashMap<>();
    private HashMap<VideoStreamSource, OutboundVideoStats> videoSenderStats = new HashMap<>();
    /**
     * Keeps a running EndpointStatistics per participant. Its stream maps hold the latest inbound
     * stats for every stream seen for that participant, and its totals are recomputed from those
     * maps on each report.
     */
    private HashMap<CallParticipant, EndpointStatistics> participantStats = new HashMap<>();

    /**
     * Called on the executor thread while the processing object's lock is held, once per report
     * that is processed.
     */
    interface StatsCallback {
        void onStatsReady(CallStatistics statistics);
    }
    /**
     * Works in three passes. It buckets report entries by kind and direction, fills local audio
     * and local video sender stats, then fills per-participant receiver stats. It then sums the
     * carried maps into call totals and reads transport and candidate-pair data, and finally calls
     * back. The whole pass holds the lock so close cannot null the maps midway.
     */
    private void buildCallStats(RTCStatsReport statsReport,
                                List<AudioStreamSource> activeLocalAudio,
                                List<VideoStreamSource> activeLocalVideo,
                                List<CallParticipant> endpoints,
                                StatsCallback callback) {
        synchronized (this) {
            // close sets all three maps to null, so a task that was already queued or running when
            // close ran ends here without calling back.
            if (audioSenderStats == null
                    || videoSenderStats == null
                    || participantStats == null) {
                Log.i("PCStatisticsProcessing: buildCallStats: processing was stopped");
                return;
            }
            CallStatistics callStats = new CallStatistics();
            ArrayList<RTCStats> localAudioCandidates = new ArrayList<>();
            ArrayList<RTCStats> localVideoCandidates = new ArrayList<>();
            ArrayList<RTCStats> remoteAudioCandidates = new ArrayList<>();
            ArrayList<RTCStats> remoteVideoCandidates = new ArrayList<>();
            ArrayList<RTCStats> mediaSourceStats = new ArrayList<>();
            // Track entries and RTP entries go into the same bucket. Later lookups tell them apart
            // by member name: trackIdentifier is read from track entries, and trackId is read from
            // RTP entries that point back to a track.
            for (Map.Entry<String, RTCStats> stats : statsReport.getStatsMap().entrySet()) {
                RTCStats entry = stats.getValue();
                if (entry.getType().equals("track")) {
                    HashMap<String, Object> members = (HashMap<String, Object>) entry.getMembers();
                    String kind = (String) members.get("kind");
                    Boolean remoteSource = (Boolean) members.get("remoteSource");
                    if (kind == null || remoteSource == null) {
                        break;
                    }
                    if (kind.equals("audio") && !remoteSource) {
                        localAudioCandidates.add(entry);
                    }
                    if (kind.equals("audio") && remoteSource) {
                        remoteAudioCandidates.add(entry);
                    }
                    if (kind.equals("video") && !remoteSource) {
                        localVideoCandidates.add(entry);
                    }
                    if (kind.equals("video") && remoteSource) {
                        remoteVideoCandidates.add(entry);
                    }
                }
                // Inbound RTP is remote media and outbound RTP is local media, so each joins the
                // bucket of the matching track direction.
                if (entry.getType().equals("inbound-rtp")) {
                    String mediaType = (String) entry.getMembers().get("mediaType");
                    if (mediaType == null) break;
                    switch (mediaType) {
                        case "audio":
                            remoteAudioCandidates.add(entry);
                            break;
                        case "video":
                            remoteVideoCandidates.add(entry);
                            break;
                    }
                }
                if (entry.getType().equals("outbound-rtp")) {
                    String mediaType = (String) entry.getMembers().get("mediaType");
                    if (mediaType == null) break;
                    switch (mediaType) {
                        case "audio":
                            localAudioCandidates.add(entry);
                            break;
                        case "video":
                            localVideoCandidates.add(entry);
                            break;
                    }
                }
                // Media-source entries are kept apart and looked up by id through a track's
                // mediaSourceId, to read the capture-side audio level and video size and frame
                // rate.
                if (entry.getType().equals("media-source")) {
                    mediaSourceStats.add(entry);
                }
            }
            //collecting local audio stats
            callStats.activeLocalAudio = new HashMap<>();
            // Set from the last matched local audio RTP entry's transportId. If no active local
            // audio source has an RTP match, it stays null and the candidate-pair section near the
            // end is skipped.
            RTCStats transportStats = null;
            for (AudioStreamSource source : activeLocalAudio) {
                // Inactive sources are skipped, but their earlier entries stay in
                // audioSenderStats. An active source with no matching track still gets a zeroed
                // OutboundAudioStats stored.
                if (source.isActive()) {
                    OutboundAudioStats bso = new OutboundAudioStats();
                    // Finds the local track whose trackIdentifier equals the source's stream id.
                    // findStatsByMember returns the first such entry.
                    RTCStats stat = findStatsByMember(localAudioCandidates, "trackIdentifier", source.getAudioStreamId());
                    if (stat != null) {
                        bso.timestamp = stat.getTimestampUs();
                        if (stat.getMembers().containsKey("mediaSourceId")) {
                            String mSourceId = (String) stat.getMembers().get("mediaSourceId");
                            if (mSourceId != null) {
                                RTCStats mSourceStats = findStatsById(mediaSourceStats, mSourceId);
                                if (mSourceStats != null) {
                                    Double audioLevel = (Double) mSourceStats.getMembers().get("audioLevel");
                                    bso.audioLevel = audioLevel != null ? audioLevel : 0;
                                }
                            }
                        }
                        // An RTP entry links to its track through trackId, which holds the track
                        // entry's own id. This is how byte, packet and codec data are joined to
                        // the track found above.
                        RTCStats rtp = findStatsByMember(localAudioCandidates, "trackId", stat.getId());
                        if (rtp != null) {
                            String transportId = (String) rtp.getMembers().get("transportId");
                            // When transportId is absent, the map lookup gives null. That makes
                            // transportStats null here even if an earlier source had set it.
                            transportStats = statsReport.getStatsMap().get(transportId);
                            if (rtp.getMembers().containsKey("bytesSent")) {
                                BigInteger bytesSent = (BigInteger) rtp.getMembers().get("bytesSent");
                                bso.bytesSent = bytesSent != null ? bytesSent.longValue() : 0;
                            }
                            if (rtp.getMembers().containsKey("packetsSent")) {
                                Long packetsSent = (Long) rtp.getMembers().get("packetsSent");
                                bso.packetsSent = packetsSent != null ? packetsSent : 0;
                            }
                            String codecId = (String) rtp.getMembers().get("codecId");
                            // getCodecName returns null when the codec entry or its mimeType is
                            // missing, so codec may be null.
                            bso.codec = getCodecName(statsReport.getStatsMap().get(codecId));
                        }
                    }
                    // Replaces the previous entry for this source, so the map holds one current
                    // value per source and totals do not grow by repeated reports.
                    audioSenderStats.put(source, bso);
                    callStats.activeLocalAudio.put(source, bso);
                }
            }
            if (audioSenderStats != null) {
                // Sums over every source ever stored, not just those active in this report.
                for (Map.Entry<AudioStreamSource, OutboundAudioStats> entry : audioSenderStats.entrySet()) {
                    callStats.audioBytesSent += entry.getValue().bytesSent;
                    callStats.audioPacketsSent += entry.getValue().packetsSent;
                }
            }
            //finished collecting local audio stats

            //collecting local video stats
            callStats.activeLocalVideo = new HashMap<>();
            // Unlike audio, a video source is recorded only when its track is found. Without a
            // match, the previous stored value stays and still counts in the totals below.
            for (VideoStreamSource source : activeLocalVideo) {
                if(source != null && source.isActive()) {
                    // Sent frame size comes from the track entry. Capture size and frame rate come
                    // from its media-source entry, so the two can differ when the encoder scales
                    // the picture.
                    RTCStats stat = findStatsByMember(localVideoCandidates, "trackIdentifier", source.getVideoStreamId());
                    if (stat != null) {
                        OutboundVideoStats vo = new OutboundVideoStats();
                        vo.timestamp = stat.getTimestampUs();
                        if (stat.getMembers().containsKey("frameWidth")) {
                            Long frameWidth = (Long) stat.getMembers().get("frameWidth");
                            vo.frameWidth = frameWidth != null ? (int) (long) frameWidth : 0;
                        }
                        if (stat.getMembers().containsKey("frameHeight")) {
                            Long frameHeight = (Long) stat.getMembers().get("frameHeight");
                            vo.frameHeight = frameHeight != null ? (int) (long) frameHeight : 0;
                        }
                        if (stat.getMembers().containsKey("mediaSourceId")) {
                            String mSourceId = (String) stat.getMembers().get("mediaSourceId");
                            if (mSourceId != null) {
                                RTCStats mSourceStats = findStatsById(mediaSourceStats, mSourceId);
                                if (mSourceStats != null) {
                                    if (mSourceStats.getMembers().containsKey("width")) {
                                        Long width = (Long) mSourceStats.getMembers().get("width");
                                        vo.sourceWidth = width != null ? (int) (long) width : 0;
                                    }
                                    if (mSourceStats.getMembers().containsKey("height")) {
                                        Long height = (Long) mSourceStats.getMembers().get("height");
                                        vo.sourceHeight = height != null ? (int) (long) height : 0;
                                    }
                                    if (mSourceStats.getMembers().containsKey("framesPerSecond")) {
                                        Long fps = (Long) mSourceStats.getMembers().get("framesPerSecond");
                                        vo.sourceFps = fps != null ? (int) (long) fps : 0;
                                    }
                                }
                            }
                        }
                        RTCStats rtp = findStatsByMember(localVideoCandidates, "trackId", stat.getId());
                        if (rtp != null) {
                            if (rtp.getMembers().containsKey("bytesSent")) {
                                BigInteger bytesSent = (BigInteger) rtp.getMembers().get("bytesSent");
                                vo.bytesSent = bytesSent != null ? bytesSent.longValue() : 0;
                            }
                            if (rtp.getMembers().containsKey("packetsSent")) {
                                Long packetsSent = (Long) rtp.getMembers().get("packetsSent");
                                vo.packetsSent = packetsSent != null ? packetsSent : 0;
                            }
                            if (rtp.getMembers().containsKey("nominalBitrate")) {
                                Double targetBitrate = (Double) rtp.getMembers().get("nominalBitrate");
                                vo.nominalBitrate = targetBitrate != null ? targetBitrate : 0;
                            }
                            if (rtp.getMembers().containsKey("codecId")) {
                                String codecId = (String) rtp.getMembers().get("codecId");
                                vo.codec = getCodecName(statsReport.getStatsMap().get(codecId));
                            }
                            // expected bitrate depends on the sent resolution
                            if (vo.frameWidth * vo.frameHeight <= 320 * 240) vo.expectedBitrate = 600000;
                            if (vo.frameWidth * vo.frameHeight > 320 * 240 && vo.frameWidth * vo.frameHeight <= 640 * 480) vo.expectedBitrate = 1700000;
                            if (vo.frameWidth * vo.frameHeight > 640 * 480) vo.expectedBitrate = 2100000;
                        }
                        videoSenderStats.put(source, vo);
                        callStats.activeLocalVideo.put(source, vo);
                    }
                }
            }
            // As with audio, totals include every video source ever stored, including ones no
            // longer active.
            for (Map.Entry<VideoStreamSource, OutboundVideoStats> entry : videoSenderStats.entrySet()) {
                callStats.videoBytesSent += entry.getValue().bytesSent;
                callStats.videoPacketsSent += entry.getValue().packetsSent;
            }
            //finished collecting local video stats
            callStats.totalBytesSent = callStats.audioBytesSent + callStats.videoBytesSent;
            callStats.totalPacketsSent = callStats.audioPacketsSent + callStats.videoPacketsSent;

            //collecting endpoints stats
            callStats.endpoints = new HashMap<>();
            // Builds two objects per participant. cos is this report's snapshot and holds only the
            // participant's current streams. es is the carried record that is stored back into
            // participantStats.
            for (CallParticipant endpoint : endpoints) {
                EndpointStatistics cos = new EndpointStatistics();
                cos.audioStreamStats = new HashMap<>();
                cos.videoStreamStats = new HashMap<>();
                EndpointStatistics es = participantStats.get(endpoint);
                if (es == null) {
                    es = new EndpointStatistics();
                    es.audioStreamStats = new HashMap<>();
                    es.videoStreamStats = new HashMap<>();
                }
                for (IAudioStream remoteAudio : endpoint.getAudioStreams()) {
                    // Starts from the stream's previous stats, so a stream with no matching track
                    // in this report keeps its last values instead of dropping to zero.
                    InboundAudioStats ardto = es.audioStreamStats.get(remoteAudio);
                    if (ardto == null) {
                        ardto = new InboundAudioStats();
                    }
                    RTCStats stat = findStatsByMember(remoteAudioCandidates, "trackIdentifier", remoteAudio.getAudioStreamId());
                    if (stat != null) {
                        ardto.timestamp = stat.getTimestampUs();
                        if (stat.getMembers().containsKey("jitterBufferMs")) {
                            Integer jitterMs = (Integer) stat.getMembers().get("jitterBufferMs");
                            ardto.jitterBufferMs = jitterMs != null ? jitterMs : 0;
                        }
                        // Same track-to-RTP join as for local media, but within the remote audio
                        // bucket, which holds both remote tracks and inbound RTP entries.
                        RTCStats rtp = findStatsByMember(remoteAudioCandidates, "trackId", stat.getId());
                        if (rtp != null) {
                            if (rtp.getMembers().containsKey("bytesReceived")) {
                                BigInteger bytesReceived = (BigInteger) rtp.getMembers().get("bytesReceived");
                                ardto.bytesReceived = bytesReceived != null ? bytesReceived.longValue() : 0;
                            }
                            if (rtp.getMembers().containsKey("packetsReceived")) {
                                Long packetsReceived = (Long) rtp.getMembers().get("packetsReceived");
                                ardto.packetsReceived = packetsReceived != null ? packetsReceived : 0;
                            }
                            if (rtp.getMembers().containsKey("packetsLost")) {
                                Integer lost = (Integer) rtp.getMembers().get("packetsLost");
                                ardto.packetsLost = lost != null ? lost : 0;
                            }
                            // Loss is lost over lost plus received. For example, 95 received and 5
                            // lost gives 5 / 100 = 0.05. With both at zero, loss is left
                            // unchanged.
                            if (ardto.packetsReceived + ardto.packetsLost != 0)
                                ardto.loss = (double) ardto.packetsLost / (double) (ardto.packetsReceived + ardto.packetsLost);
                            String codecId = (String) rtp.getMembers().get("codecId");
                            ardto.codec = getCodecName(statsReport.getStatsMap().get(codecId));
                        }
                    }

                    // Finds any stored key whose stream id matches, even if it is a different
                    // stream object. Removing it before the put below keeps one entry per stream
                    // id, so a reissued stream object does not count twice in the sums.
                    IAudioStream key = null;
                    for (Map.Entry<IAudioStream, InboundAudioStats> entry : es.audioStreamStats.entrySet()) {
                        if (entry.getKey().getAudioStreamId().equals(remoteAudio.getAudioStreamId())) key = entry.getKey();
                    }
                    if (key != null) es.audioStreamStats.remove(key);
                    es.audioStreamStats.put(remoteAudio, ardto);
                    cos.audioStreamStats.put(remoteAudio, ardto);
                }
                for (IVideoStream remoteVideo : endpoint.getVideoStreams()) {
                    InboundVideoStats vrdto = es.videoStreamStats.get(remoteVideo);
                    if (vrdto == null) {
                        vrdto = new InboundVideoStats();
                    }
                    RTCStats stat = findStatsByMember(remoteVideoCandidates, "trackIdentifier", remoteVideo.getVideoStreamId());
                    if (stat != null) {
                        vrdto.timestamp = stat.getTimestampUs();
                        if (stat.getMembers().containsKey("frameWidth")) {
                            Long frameWidth = (Long) stat.getMembers().get("frameWidth");
                            vrdto.frameWidth = frameWidth != null ? (int) (long) frameWidth : 0;
                        }
                        if (stat.getMembers().containsKey("frameHeight")) {
                            Long frameHeight = (Long) stat.getMembers().get("frameHeight");
                            vrdto.frameHeight = frameHeight != null ? (int) (long) frameHeight : 0;
                        }
                        if (stat.getMembers().containsKey("jitterBufferMs")) {
                            Integer jitterMs = (Integer) stat.getMembers().get("jitterBufferMs");
                            vrdto.jitterBufferMs = jitterMs != null ? jitterMs : 0;
                        }
                        RTCStats rtp = findStatsByMember(remoteVideoCandidates, "trackId", stat.getId());
                        if (rtp != null) {
                            if (rtp.getMembers().containsKey("bytesReceived")) {
                                BigInteger bytesReceived = (BigInteger) rtp.getMembers().get("bytesReceived");
                                vrdto.bytesReceived = bytesReceived != null ? bytesReceived.longValue() : 0;
                            }
                            if (rtp.getMembers().containsKey("packetsReceived")) {
                                Long packetsReceived = (Long) rtp.getMembers().get("packetsReceived");
                                vrdto.packetsReceived = packetsReceived != null ? packetsReceived : 0;
                            }
                            if (rtp.getMembers().containsKey("packetsLost")) {
                                Integer lost = (Integer) rtp.getMembers().get("packetsLost");
                                vrdto.packetsLost = lost != null ? lost : 0;
                            }
                            if (vrdto.packetsReceived + vrdto.packetsLost != 0)
                                vrdto.loss = (double) vrdto.packetsLost / (double) (vrdto.packetsReceived + vrdto.packetsLost);
                            String codecId = (String) rtp.getMembers().get("codecId");
                            vrdto.codec = getCodecName(statsReport.getStatsMap().get(codecId));
                        }
                    }
                    IVideoStream key = null;
                    for (Map.Entry<IVideoStream, InboundVideoStats> entry : es.videoStreamStats.entrySet()) {
                        // Stored streams with a null video id are never matched here, so their
                        // entries are kept alongside the new one.
                        if (entry.getKey().getVideoStreamId() != null && entry.getKey().getVideoStreamId().equals(remoteVideo.getVideoStreamId()))
                            key = entry.getKey();
                    }
                    if (key != null) es.videoStreamStats.remove(key);
                    es.videoStreamStats.put(remoteVideo, vrdto);
                    cos.videoStreamStats.put(remoteVideo, vrdto);
                }
                // Sums over es, which still holds streams from earlier reports. So cos totals can
                // exceed the sum of the streams in cos's own maps.
                for (Map.Entry<IAudioStream, InboundAudioStats> entry : es.audioStreamStats.entrySet()) {
                    cos.audioPacketsReceived += entry.getValue().packetsReceived;
                    cos.audioBytesReceived += entry.getValue().bytesReceived;
                    cos.audioPacketsLost += entry.getValue().packetsLost;
                }
                // Copies the fresh sums into es so the call-level pass below can read
                // per-participant totals without summing the stream maps again.
                es.audioPacketsReceived = cos.audioPacketsReceived;
                es.audioBytesReceived = cos.audioBytesReceived;
                es.audioPacketsLost = cos.audioPacketsLost;
                for (Map.Entry<IVideoStream, InboundVideoStats> entry : es.videoStreamStats.entrySet()) {
                    cos.videoPacketsReceived += entry.getValue().packetsReceived;
                    cos.videoBytesReceived += entry.getValue().bytesReceived;
                    cos.videoPacketsLost += entry.getValue().packetsLost;
                }
                es.videoPacketsReceived = cos.videoPacketsReceived;
                es.videoBytesReceived = cos.videoBytesReceived;
                es.videoPacketsLost = cos.videoPacketsLost;
                // Participant snapshots carry the report-wide timestamp, while each stream stat
                // carries its own track timestamp.
                cos.timestamp = statsReport.getTimestampUs();
                cos.totalPacketsReceived = cos.audioPacketsReceived + cos.videoPacketsReceived;
                cos.totalBytesReceived = cos.audioBytesReceived + cos.videoBytesReceived;
                es.totalPacketsReceived = cos.totalPacketsReceived;
                es.totalBytesReceived = cos.totalBytesReceived;
                // Each participant passed in gets its es stored, even if it has no streams. A
                // participant absent from this report's list keeps its old entry.
                participantStats.put(endpoint, es);
                callStats.endpoints.put(endpoint, cos);
            }
            //finished collecting endpoints stats

            callStats.timestamp = statsReport.getTimestampUs();

            // Iterates participantStats rather than the endpoints list, so participants from
            // earlier reports still add their last totals.
            for (Map.Entry<CallParticipant, EndpointStatistics> entry : participantStats.entrySet()) {
                callStats.audioBytesReceived += entry.getValue().audioBytesReceived;
                callStats.audioPacketsReceived += entry.getValue().audioPacketsReceived;
                callStats.videoBytesReceived += entry.getValue().videoBytesReceived;
                callStats.videoPacketsReceived += entry.getValue().videoPacketsReceived;
                callStats.jitter += entry.getValue().audioPacketsLost;
                callStats.jitterMs += entry.getValue().videoPacketsLost;
                callStats.packetsLost += entry.getValue().audioPacketsLost + entry.getValue().videoPacketsLost;
            }
            callStats.totalBytesReceived += callStats.audioBytesReceived + callStats.videoBytesReceived;
            callStats.totalPacketsReceived += callStats.audioPacketsReceived + callStats.videoPacketsReceived;
            if (callStats.jitter + callStats.audioPacketsReceived != 0)
                callStats.jitterBuffer = (double) callStats.jitter / (double) (callStats.jitter + callStats.audioPacketsReceived);
            if (callStats.jitterMs + callStats.videoPacketsReceived != 0)
                callStats.audioLevel = (double) callStats.jitterMs / (double) (callStats.jitterMs + callStats.videoPacketsReceived);
            // Same ratio as the per-stream loss, over all participants. For example, 10 lost and
            // 990 received gives 10 / 1000 = 0.01.
            if (callStats.packetsLost + callStats.totalPacketsReceived != 0)
                callStats.loss = (double) callStats.packetsLost / (double) (callStats.packetsLost + callStats.totalPacketsReceived);

            // Follows transport, then its selected candidate pair, then the local and remote
            // candidates. Any missing id gives a null lookup, and the fields that depend on it
            // keep their defaults.
            if (transportStats != null) {
                String candidatePairId = (String) transportStats.getMembers().get("selectedCandidatePairId");
                RTCStats candidatePairStats = statsReport.getStatsMap().get(candidatePairId);
                if (candidatePairStats != null) {
                    // These values are read only when the member is present. A present but null
                    // value is stored as 0.
                    if (candidatePairStats.getMembers().containsKey("availableOutgoingBitrate")) {
                        Double availableOutgoingBitrate = (Double) candidatePairStats.getMembers().get("availableOutgoingBitrate");
                        callStats.bitrate = availableOutgoingBitrate != null ? availableOutgoingBitrate : 0;
                    }
                    if (candidatePairStats.getMembers().containsKey("currentRoundTripTime")) {
                        Double currentRoundTripTime = (Double) candidatePairStats.getMembers().get("currentRoundTripTime");
                        callStats.roundTripTime = currentRoundTripTime != null ? currentRoundTripTime : 0;
                    }
                    String localCandidateId = (String) candidatePairStats.getMembers().get("localCandidateId");
                    String remoteCandidateId = (String) candidatePairStats.getMembers().get("remoteCandidateId");
                    RTCStats localCandidateStats = statsReport.getStatsMap().get(localCandidateId);
                    RTCStats remoteCandidateStats = statsReport.getStatsMap().get(remoteCandidateId);
                    if (localCandidateStats != null) {
                        callStats.networkType = (String) localCandidateStats.getMembers().get("networkType");
                        callStats.localCandidateType = (String) localCandidateStats.getMembers().get("candidateType");
                    }
                    if (remoteCandidateStats != null) {
                        callStats.remoteCandidateType = (String) remoteCandidateStats.getMembers().get("candidateType");
                    }
                }
            }
            // Runs on the executor thread while the lock is held, so a callback that calls close
            // on this object from another thread will wait until it returns.
            callback.onStatsReady(callStats);
        }
    }

    /**
     * Linear scan; returns the first entry with an equal id, or null. The id argument must not be
     * the one compared with equals on a null stats id.
     */
    private RTCStats findStatsById(List<RTCStats> list, String id) {
        for (RTCStats stats : list) {
            if (stats.getId().equals(id)) {
                return stats;
            }
        }
        return null;
    }

    /**
     * Linear scan comparing a string member to matchValue; returns the first match or null.
     * Entries lacking the member are skipped. A null matchValue never matches.
     */
    private RTCStats findStatsByMember(List<RTCStats> list, String memberName, String matchValue) {
        for (RTCStats stats : list) {
            String v = (String) stats.getMembers().get(memberName);
            if (v != null && v.equals(matchValue)) {
                return stats;
            }
        }
        return null;
    }

    /**
     * Keeps the part after the first slash, so a mimeType of video/VP8 gives VP8. With no slash,
     * indexOf returns -1, the substring starts at 0, and the whole string is returned.
     */
    private String getCodecName(RTCStats codecStats) {
        String codecName = null;
        if (codecStats != null && codecStats.getMembers().containsKey("mimeType")) {
            String codecMimeType = (String) codecStats.getMembers().get("mimeType");
            if (codecMimeType != null) {
                codecName = codecMimeType.substring(codecMimeType.indexOf("/") + 1);
            }
        }
        return codecName;
    }

    /**
     * shutdownNow drops queued reports and interrupts the running one. Nulling the maps under the
     * lock makes any task that still reaches buildCallStats return early. A second call would
     * throw, because the maps are already null.
     */
    synchronized void close() {
        Log.d("PCStatisticsProcessing: close");
        executor.shutdownNow();
        audioSenderStats.clear();
        audioSenderStats = null;
        videoSenderStats.clear();
        videoSenderStats = null;
        participantStats.clear();
        participantStats = null;
    }

    /**
     * Returns at once; the callback fires later on the worker thread. After close, the report is
     * only logged and no callback is made. The lists are read when the task runs, not when it is
     * queued, so changes made to them before then are seen.
     */
    void collectStats(RTCStatsReport statsReport,
                      List<AudioStreamSource> activeLocalAudio,
                      List<VideoStreamSource> activeLocalVideo,
                      List<CallParticipant> endpoints,
                      StatsCallback callback) {
        if (!executor.isShutdown()) {
            executor.execute(() -> processReport(statsReport, activeLocalAudio, activeLocalVideo, endpoints, callback));
        } else {
            Log.i("PCStatisticsProcessing: already closed");
        }
    }

    /**
     * Runs on the executor thread and only forwards to buildCallStats, which does all locking and
     * state changes.
     */
    private void processReport(RTCStatsReport statsReport,
                               List<AudioStreamSource> activeLocalAudio,
                               List<VideoStreamSource> activeLocalVideo,
                               List<CallParticipant> endpoints,
                               StatsCallback callback) {
        buildCallStats(statsReport, activeLocalAudio, activeLocalVideo, endpoints, callback);
    }
}
