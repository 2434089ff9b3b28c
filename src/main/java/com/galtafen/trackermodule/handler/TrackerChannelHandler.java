/*
 * Netty inbound handler that links tracker connections to the controller and service. On connect
 * it asks the tracker for its info and attaches a per-channel TrackerChannelAttribute holding the
 * connect time. Each read goes to TrackerApiController, and going inactive tells the service and
 * closes the context. Exceptions are logged with the tracker ids read back from the channel, and
 * only read timeouts close the connection.
 */
package com.galtafen.trackermodule.handler;

import com.galtafen.trackermodule.controller.TrackerApiController;
import com.galtafen.trackermodule.model.TrackerChannelAttribute;
import com.galtafen.trackermodule.model.TrackerMessage;
import com.galtafen.trackermodule.service.TrackerApiService;
import com.galtafen.trackermodule.util.TrackerAttributeUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.ReadTimeoutException;
import io.netty.util.AttributeKey;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * One Spring singleton is added to every pipeline, so it must be Sharable. Per-connection state
 * lives in channel attributes, never in fields.
 */
@Component
@ChannelHandler.Sharable
public class TrackerChannelHandler extends ChannelInboundHandlerAdapter {
	final static private Logger log = LoggerFactory.getLogger(TrackerChannelHandler.class);

	@Autowired
	private TrackerApiController trackerApiController;

	@Autowired
	private TrackerApiService trackerApiService;

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		final Channel channel = ctx.channel();

		log.info("channelactive channelInfo[{}]", channel);
		// The info request goes out before the attribute is set, but both run on the channel's
		// event loop, so the attribute exists before any reply is read.
		trackerApiService.requestTrackerInfo(channel);
		TrackerChannelAttribute trackerChannelAttr = new TrackerChannelAttribute();
		trackerChannelAttr.setConnectTime(new Date());

		// valueOf returns the same key for the same name, so other code reaches this attribute
		// through "trackerMap".
		AttributeKey<TrackerChannelAttribute> trackerMap = AttributeKey.valueOf("trackerMap");
		channel.attr(trackerMap).set(trackerChannelAttr);
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		log.info("channelread msg[{}], channelId[{}]", msg, ctx.channel().id());

		// This assumes an earlier decoder produced a TrackerMessage; any other object throws
		// ClassCastException, which ends up in exceptionCaught.
		trackerApiController.onMessage(ctx.channel(), (TrackerMessage) msg);
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) {
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) {

		trackerApiService.inActive(ctx.channel());
		ctx.close();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {

		Channel channel = ctx.channel();
		TrackerAttributeUtil attr = new TrackerAttributeUtil(channel);
		// With three placeholders, SLF4J treats the trailing Throwable in the array as the
		// exception and logs its stack trace.
		log.error("exceptionCaught error ChannelInfo[TrackerId : {}, TrackerGroupId : {}, InverterId : {}]",
				new Object[] { attr.getTrackerId(), attr.getTrackerGroupId(), attr.getInverterId(), cause });
		// Other exceptions are logged but leave the channel open.
		if (cause instanceof ReadTimeoutException) {
			ctx.close();
		}
	}
}
