/*
 * Registers the start values of the channel, return, bus, DCA, meter, MCA, connection and
 * orientation parameters, and turns a meter subscription path into an ordered map of concrete
 * meter paths. initialize fills per-mix level and pan arrays from fixed start tables, then passes
 * each path pattern with its ParameterSpec to register. buildParameterMap resolves a MeterId from
 * the path, lets it read the subscription values, and hands off to buildMeters. buildMeters
 * converts the values to ints and picks one of four builders. Each builder pairs a key made from
 * nameOf with the value from matchIndexed, and LinkedHashMap keeps the keys in the order they were
 * added.
 */
package com.velrario.android.control.app.monitor.meter;

import com.velrario.android.control.app.monitor.orientation.OrientationLockProvider;
import com.velrario.android.control.app.monitor.orientation.OrientationMode;
import com.velrario.android.control.app.monitor.assignments.ChannelMode;
import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ChannelAddressing;
import com.velrario.android.control.console.parameter.ChannelColor;
import com.velrario.android.control.console.parameter.ChannelLabel;
import com.velrario.android.control.console.parameter.MeterId;
import com.velrario.android.control.console.parameter.OnOff;
import com.velrario.android.control.console.parameter.OnOffState;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.console.parameter.ParameterType;
import com.velrario.android.control.console.parameter.ParameterUnit;
import com.velrario.android.control.events.connection.ConnectionState;
import com.velrario.android.control.events.connection.ConnectionStateProvider;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registers the monitor parameters with their start values and maps meter subscriptions
 * to real paths that can be used to subscribe to dynamic updates.
 * A subscription consists of a {@link com.velrario.android.control.console.parameter.MeterId} value
 * and values it could be parametrized with.
 */
public class MeterSubscriptions extends ChannelAddressing {

    /**
     * Builds the start tables as local arrays, spreads them over the six mixes, then registers
     * every parameter pattern in turn. Each registration gets either a single start value or an
     * array with one entry per member of the bracketed range.
     */
    @Override
    public void initialize(boolean forceRenew) {

        //
        // Startup values of channel / soft names
        //
        final String[] ChannelSoftNames = {"BD", "SD", "HH", "HT", "MT", "LT", "OH L", "OH R", "Bass", "Git", "Lead Git", "BG Voc", "Piano L", "Piano R", "Voc Female", "Voc Male"};
        // Channel tables hold 16 entries, one per channel, in the same order as ChannelSoftNames
        // and the Ch01..Ch16 keys built further down.
        final int[] ChannelGroups = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        final int[] ChannelColor =   {4, 4, 4, 4, 4, 4, 12, 12, 13, 5, 5, 6, 2, 2, 7, 7};
        // Eight entries, one per channel pair, each read by one of the eight /config/chlink
        // registrations; only the pairs 3-4 and 7-8 start linked.
        final int[] LinkConfig =     {0, 0, 0, 1, 0, 0, 1, 0};
        final int[] StartMixOn    =  {1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 0, 1, 1, 0, 1};
        // StartMixLevels and StartMixPans are used only for the zero-based mixes 2 and 3; every
        // other mix takes StartLevels and StartPans.
        final int[] StartMixLevels = {112, 90, 99, 60, 65, 54, 0, 0, 105, 125, 110, 57, 85, 85, 100, 135};
        final int[] StartLevels =    {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        final int[] StartMixPans = {50, 50, 50, 25, 50, 75, 0, 100, 50, 30, 70, 50, 0, 100, 42, 58};
        final int[] StartPans =    {50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50};
        // Aux tables hold a single entry because the loop below handles the aux return only for
        // chIdx 0 (cRtns).
        final String[] AuxSoftNames = {"CD"};
        final int[] AuxGroups = {0};
        final int[] AuxColor   = {3};
        final int[] AuxMixOn   = {1};
        final int[] AuxMixLevels = {77};
        final int[] AuxLevels = {0};
        final int[] AuxMixPans = {50};
        final int[] AuxPans   = {50};
        // Fx tables hold four entries, matching the chIdx < 4 guard in the loop and the
        // /rtn/[1..4] patterns.
        final String[] FxSoftNames = {"Vox Rev", "Reverb", "Delay", "Chorus"};
        final int[] FxGroups = {0, 0, 0, 0};
        final int[] FxColor =  {5, 5, 13, 13};
        final int[] FxMixOn   = {1, 1, 0, 0};
        final int[] FxMixLevels = {40, 0, 59, 67};
        final int[] FxLevels = {0, 0, 0, 0};
        final int[] FxMixPans = {50, 50, 40, 46};
        final int[] FxPans = {50, 50, 50, 50};
        // Bus tables hold six entries for /bus/[1..6]; the sixth bus starts with an empty soft
        // name, colour 0 and its mix off.
        final String[] BusSoftNames = {"Vox Mon", "Bass Mon", "IEM Keys", "IEM Keys", "Drum Mon", ""};
        final int[] BusGroups = {0, 0, 0, 0, 0, 0};
        final int[] BusColors = {15, 5, 10, 10, 12, 0};
        // Three entries, one for each /config/buslink pair; only 3-4 starts linked.
        final int[] BusLinks = {0, 1, 0};
        final int[] BusMixOn = {1, 1, 1, 1, 1, 0};
        // Buses 3 and 4 start their faders at 767 and the other buses at 0.
        final int[] BusFaderLevels = {0, 0, 767, 767, 0, 0};


        //
        // Meter start values
        //
        final int[] ChannelMeterMinMax = new int[] {-32768, -32768, -32768, -32768, -32768, -32768, -32768, -32768, -32768, -32768, -32768, -32768, -32768, -32768, -32768, -32768};
        // Every meter table repeats the same value that its registration below passes as the start
        // value, with one entry per meter in the range.
        final int[] AuxMeterMinMax     = new int[] {-32768};
        final int[] RtnMeterMinMax     = new int[] {-32768, -32768, -32768, -32768};
        final int[] BusMeterMinMax     = new int[] {-32768, -32768, -32768, -32768, -32768, -32768};
        final int[] FxSendMeterMinMax  = new int[] {-32768, -32768, -32768, -32768};
        final int[] LrMeterMinMax      = new int[] {-32768};
        final int[] MonitorMeterMinMax = new int[] {-32768};

        // constants
        final int cMixes = 6; // number of all mix blocks
        // Limits the aux part of the loop to chIdx 0, so the aux arrays with one and six entries
        // are never indexed out of range.
        final int cRtns = 1; // number of aux rtns


        // Layouts: on has one slot per channel, level has six slots per channel at chIdx*6 + mix,
        // and pan has three slots per channel at chIdx*3 + (mix >> 1).
        int[] mix_on = new int[16];
        int[] mix_level = new int[16 * 6];
        int[] mix_pan = new int[16 * 3];
        int[] aux_mix_on = new int[1];
        int[] aux_mix_level = new int[1 * 6];
        int[] aux_mix_pan = new int[1 * 3];
        int[] fx_mix_on = new int[4];
        int[] fx_mix_level = new int[4 * 6];
        int[] fx_mix_pan = new int[4 * 3];

        // mixes
        for (int i = 0; i < cMixes; i++)
        {
            // channels
            for (int chIdx = 0; chIdx < 16; chIdx++)
            {
                // Written on each of the six mix passes with the same start value, so only the
                // per-channel flag ends up stored.
                mix_on[chIdx] = StartMixOn[chIdx];

                // Zero-based mixes 2 and 3 get the mix start values. For example, channel 0 (BD)
                // gets mix_level[0*6+2] = 112, and channel 3 (HT) gets mix_pan[3*3+1] =
                // mix_pan[10] = 25.
                if(i == 2 || i == 3)
                {
                    mix_level[(chIdx * cMixes) + (i)] = StartMixLevels[chIdx];
                    // i >> 1 folds two mixes onto one pan slot (0,1 go to slot 0, 2,3 to slot 1,
                    // 4,5 to slot 2). Both mixes of a pair write the same table value, so the
                    // second write repeats the first.
                    mix_pan[(chIdx * 3) + ((i) >> 1)] = StartMixPans[chIdx];
                }
                else
                {
                    // Every other mix takes StartLevels, which holds zeros for all 16 channels,
                    // and the pan from StartPans, which is 50 for all of them.
                    mix_level[(chIdx * cMixes) + (i)] = StartLevels[chIdx];
                    mix_pan[(chIdx * 3) + ((i) >> 1)] = StartPans[chIdx];
                }

                // aux
                if(chIdx < cRtns)
                {
                    // Aux writes happen only while chIdx is 0, so aux_mix_level[2] and [3] become
                    // 77 and the other four become 0.
                    aux_mix_on[chIdx] = AuxMixOn[chIdx];

                    if(i == 2 || i == 3)
                    {
                        aux_mix_level[(chIdx * cMixes) + i] = AuxMixLevels[chIdx];
                        aux_mix_pan[(chIdx * 3) + ((i) >> 1)] = AuxMixPans[chIdx];
                    }
                    else
                    {
                        aux_mix_level[(chIdx * cMixes) + i] = AuxLevels[chIdx];
                        aux_mix_pan[(chIdx * 3) + ((i) >> 1)] = AuxPans[chIdx];
                    }
                }

                // fx
                if(chIdx < 4)
                {
                    // Fx return 2 (Delay), for example, gets fx_mix_level[2*6+2] =
                    // fx_mix_level[14] = 59 and fx_mix_pan[2*3+1] = fx_mix_pan[7] = 40.
                    if(i == 2 || i == 3)
                    {
                        fx_mix_level[(chIdx * cMixes) + i] = FxMixLevels[chIdx];
                        fx_mix_pan[(chIdx * 3) + ((i) >> 1)] = FxMixPans[chIdx];
                    }
                    else
                    {
                        fx_mix_level[(chIdx * cMixes) + i] = FxLevels[chIdx];
                        fx_mix_pan[(chIdx * 3) + ((i) >> 1)] = FxPans[chIdx];
                    }

                    fx_mix_on[chIdx] = FxMixOn[chIdx];
                }
            }
        }

        // Registrations start here, after all per-mix arrays are complete, because several specs
        // below take those arrays as their start values.
        register("/config/linkcfg/fdrmute", new ParameterSpec(OnOff.class, 1, 1));
        // The label short names serve as the fixed keys, and ChannelSoftNames supplies the
        // editable start names at the same index.
        final String[] ChannelKeys = {ChannelLabel.Ch01.getShortName(), ChannelLabel.Ch02.getShortName(), ChannelLabel.Ch03.getShortName(), ChannelLabel.Ch04.getShortName(),
                ChannelLabel.Ch05.getShortName(), ChannelLabel.Ch06.getShortName(), ChannelLabel.Ch07.getShortName(), ChannelLabel.Ch08.getShortName(),
                ChannelLabel.Ch09.getShortName(), ChannelLabel.Ch10.getShortName(), ChannelLabel.Ch11.getShortName(), ChannelLabel.Ch12.getShortName(),
                ChannelLabel.Ch13.getShortName(), ChannelLabel.Ch14.getShortName(), ChannelLabel.Ch15.getShortName(), ChannelLabel.Ch16.getShortName()};
        // The 12 passed here also appears in the aux, fx and bus name registrations.
        register("/ch/[01..16]/config/name", new ParameterSpec(12, ChannelKeys, ChannelSoftNames));
        register("/ch/[01..16]/config/color", new ParameterSpec(ChannelColor.class, 0, ChannelColor));
        // Each pair link takes one int from LinkConfig rather than an array, because its path has
        // no range.
        register("/config/chlink/1-2", new ParameterSpec(OnOff.class, 0, LinkConfig[0]));
        register("/config/chlink/3-4", new ParameterSpec(OnOff.class, 0, LinkConfig[1]));
        register("/config/chlink/5-6", new ParameterSpec(OnOff.class, 0, LinkConfig[2]));
        register("/config/chlink/7-8", new ParameterSpec(OnOff.class, 0, LinkConfig[3]));
        register("/config/chlink/9-10", new ParameterSpec(OnOff.class, 0, LinkConfig[4]));
        register("/config/chlink/11-12", new ParameterSpec(OnOff.class, 0, LinkConfig[5]));
        register("/config/chlink/13-14", new ParameterSpec(OnOff.class, 0, LinkConfig[6]));
        register("/config/chlink/15-16", new ParameterSpec(OnOff.class, 0, LinkConfig[7]));

        // DCA/Groups
        final int[] DCAGroups = {0, 0, 0, 0};

        // Four zeros, one for each DCA in [1..4].
        register("/dca/[1..4]/on", new ParameterSpec(OnOff.class, 0, DCAGroups));
        register("/config/mute/[1..4]", new ParameterSpec(OnOff.class, 0, new int[] {0, 0, 0, 0}));
        register("/-prefs/hardmute", new ParameterSpec(OnOff.class, 0, 0));
        register("/-prefs/dcamute", new ParameterSpec(OnOff.class, 0, 0));

        // single channels
        register("/ch/[01..16]/mix/on", new ParameterSpec(OnOffState.class, 1, mix_on));
        // StartLevels is passed as both arrays, so every channel fader starts from the same
        // all-zero values.
        register("/ch/[01..16]/mix/fader", new ParameterSpec(1024, StartLevels, StartLevels));
        // The DCA and mute group specs take a single-element start array even though the path
        // covers 16 channels.
        register("/ch/[01..16]/grp/dca", new ParameterSpec(0, 15, 0, new int[]{0}));
        register("/ch/[01..16]/grp/mute", new ParameterSpec(0, 15, 0, new int[]{0}));

        // levels: 6 mixes per channel
        register("/ch/[01..16]/mix/[01..06]/level", new ParameterSpec(161, 0, mix_level));
        // pans: one per odd mix, 3 per channel
        register("/ch/[01..16]/mix/[01.odd.05]/pan", new ParameterSpec(0, 100, 101, ParameterUnit.NONE, 50, mix_pan));

        // aux
        register("/rtn/aux/config/name", new ParameterSpec(12, new String[] {ChannelLabel.Aux.getShortName()}, AuxSoftNames));
        // The aux colour spec passes 1, the channel spec 0, the fx spec 2, and the bus spec an
        // array of 3s as the second argument.
        register("/rtn/aux/config/color", new ParameterSpec(ChannelColor.class, 1, AuxColor));
        // aux_mix_on was filled in the mix loop from AuxMixOn, so the aux return starts with its
        // mix on.
        register("/rtn/aux/mix/on", new ParameterSpec(OnOffState.class, 1, aux_mix_on));
        register("/rtn/aux/grp/dca", new ParameterSpec(0, 15, 0, new int[]{0}));
        register("/rtn/aux/grp/mute", new ParameterSpec(0, 15, 0, new int[]{0}));
        register("/rtn/aux/mix/[01..06]/level", new ParameterSpec(161, 0, aux_mix_level));
        register("/rtn/aux/mix/[01.odd.05]/pan", new ParameterSpec(0, 100, 101, ParameterUnit.NONE, 50, aux_mix_pan));

        // fx
        final String[] FxKeys = {ChannelLabel.Fx1.getShortName(), ChannelLabel.Fx2.getShortName(), ChannelLabel.Fx3.getShortName(), ChannelLabel.Fx4.getShortName()};
        // FxKeys and FxSoftNames both hold four entries for returns 1..4.
        register("/rtn/[1..4]/config/name", new ParameterSpec(12, FxKeys, FxSoftNames));
        register("/rtn/[1..4]/config/color", new ParameterSpec(ChannelColor.class, 2, FxColor));
        // fx_mix_on starts with Vox Rev and Reverb on and Delay and Chorus off.
        register("/rtn/[1..4]/mix/on", new ParameterSpec(OnOffState.class, 1, fx_mix_on));
        register("/rtn/[1..4]/grp/dca", new ParameterSpec(0, 15, 0, new int[]{0}));
        register("/rtn/[1..4]/grp/mute", new ParameterSpec(0, 15, 0, new int[]{0}));
        register("/rtn/[1..4]/mix/[01..06]/level", new ParameterSpec(161, 0, fx_mix_level));
        register("/rtn/[1..4]/mix/[01.odd.05]/pan", new ParameterSpec(0, 100, 101, ParameterUnit.NONE, 50, fx_mix_pan));

        // buses
        final String[] BusKeys = {ChannelLabel.Bus1.getShortName(), ChannelLabel.Bus2.getShortName(), ChannelLabel.Bus3.getShortName(),
                ChannelLabel.Bus4.getShortName(), ChannelLabel.Bus5.getShortName(), ChannelLabel.Bus6.getShortName()};
        register("/bus/[1..6]/config/name", new ParameterSpec(12, BusKeys, BusSoftNames));
        // Unlike the other colour specs, the bus colour spec gets a per-bus array of 3s as its
        // second argument, next to the BusColors start values.
        register("/bus/[1..6]/config/color", new ParameterSpec(ChannelColor.class, new int[] {3, 3, 3, 3, 3, 3}, BusColors));
        register("/bus/[1..6]/mix/on", new ParameterSpec(OnOffState.class, 1, BusMixOn));
        register("/bus/[1..6]/grp/dca", new ParameterSpec(0, 15, 0, new int[] {0}));
        register("/bus/[1..6]/grp/mute", new ParameterSpec(0, 15, 0, new int[] {0}));
        // The first array holds six zeros and BusFaderLevels holds the start values, so only buses
        // 3 and 4 begin above zero.
        register("/bus/[1..6]/mix/fader", new ParameterSpec(1024, new int[] {0, 0, 0, 0, 0, 0}, BusFaderLevels));
        // The three bus links read BusLinks by position, so that array must keep exactly one entry
        // per pair.
        register("/config/buslink/1-2", new ParameterSpec(OnOff.class, 0, BusLinks[0]));
        register("/config/buslink/3-4", new ParameterSpec(OnOff.class, 0, BusLinks[1]));
        register("/config/buslink/5-6", new ParameterSpec(OnOff.class, 0, BusLinks[2]));

        ///////////////////////////////////////////////////////////////////////////////////////////
        //
        // meters
        //
        register("/ch/[01..16]/meter/pre", new ParameterSpec(ParameterType.INT_METER_LOG, -32768, ChannelMeterMinMax));
        // The left and right aux meters share one AuxMeterMinMax array; the return, L/R and
        // monitor pairs below share their arrays in the same way.
        register("/rtn/aux/meter/pre/l", new ParameterSpec(ParameterType.INT_METER_LOG, -32768, AuxMeterMinMax));
        register("/rtn/aux/meter/pre/r", new ParameterSpec(ParameterType.INT_METER_LOG, -32768, AuxMeterMinMax));
        register("/rtn/[1..4]/meter/pre/l", new ParameterSpec(ParameterType.INT_METER_LOG, -32768, RtnMeterMinMax));
        register("/rtn/[1..4]/meter/pre/r", new ParameterSpec(ParameterType.INT_METER_LOG, -32768, RtnMeterMinMax));
        register("/bus/[1..6]/meter/pre", new ParameterSpec(ParameterType.INT_METER_LOG, -32768, BusMeterMinMax));
        register("/fxsend/[1..4]/meter/pre", new ParameterSpec(ParameterType.INT_METER_LOG, -32768, FxSendMeterMinMax));
        register("/lr/meter/pre/l", new ParameterSpec(ParameterType.INT_METER_LOG, -32768, LrMeterMinMax));
        register("/lr/meter/pre/r", new ParameterSpec(ParameterType.INT_METER_LOG, -32768, LrMeterMinMax));
        register("/monitor/meter/pre/l", new ParameterSpec(ParameterType.INT_METER_LOG, -32768, MonitorMeterMinMax));
        register("/monitor/meter/pre/r", new ParameterSpec(ParameterType.INT_METER_LOG, -32768, MonitorMeterMinMax));
        // Post meters use the float log type and start at 0.0, while the gate and dyn entries
        // below start at 1.0.
        register("/fxsend/[1..4]/meter/post/", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 0.0F, 0.0F));
        register("/ch/[01..32]/meter/gate/~unused", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 1.0F, 1.0F));
        register("/rtn/aux/meter/gate/~unused", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 1.0F, 1.0F));
        register("/rtn/[1..4]/meter/gate/~unused", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 1.0F, 1.0F));
        // Buses register their gate under the ~undefined suffix. singleChannelMeters uses the same
        // suffix for ids 48..63 and ~unused for lower ids.
        register("/bus/[1..6]/meter/gate/~undefined", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 1.0F, 1.0F));
        register("/config/link/~unused", new ParameterSpec(OnOff.class, 0, 0));
        register("/lr/meter/post/l/~unused", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 1.0F, 1.0F));
        register("/lr/meter/post/r/~unused", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 1.0F, 1.0F));
        register("/ch/[01..16]/meter/dyn/~unused", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 1.0F, 1.0F));
        register("/rtn/aux/meter/dyn/~unused", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 1.0F, 1.0F));
        register("/rtn/[1..4]/meter/dyn/~unused", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 1.0F, 1.0F));
        register("/bus/[1..6]/meter/dyn/~unused", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 1.0F, 1.0F));
        // The channel, aux and fx post meters registered here are the keys singleChannelMeters
        // reads as /meter/post.
        register("/ch/[01..16]/meter/post", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 0.0F, 0.0F));
        register("/rtn/aux/meter/post", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 0.0F, 0.0F));
        register("/rtn/[1..4]/meter/post", new ParameterSpec(ParameterType.FLOAT_METER_LOG, 0.0F, 0.0F));

        ///////////////////////////////////////////////////////////////////////////////////////////
        //
        // MCA
        //
        register("/ch/[01..16]/mcaass", new ParameterSpec(McaGroup.class, 0, 0, McaMonitor.class));
        // Every mcaass and mode registration passes McaMonitor.class as its last argument, just as
        // the connection and orientation specs pass their provider classes.
        register("/rtn/aux/mcaass", new ParameterSpec(McaGroup.class, 0, 0, McaMonitor.class));
        register("/rtn/[1..4]/mcaass", new ParameterSpec(McaGroup.class, 0, 0, McaMonitor.class));
        register("/mca/[01..04]/mode", new ParameterSpec(ChannelMode.class, 0, 0, McaMonitor.class));
        // reset and recalculate use the no-argument spec.
        register("/mca/[01..04]/reset", new ParameterSpec());
        register("/mca/[01..04]/recalculate", new ParameterSpec());
        // The assignment table state reuses the McaGroup spec shape of the per-channel mcaass
        // entries.
        register("/mca/asstablestate", new ParameterSpec(McaGroup.class, 0, 0, McaMonitor.class));

        ///////////////////////////////////////////////////////////////////////////////////////////
        //
        // connection status monitoring
        //
        register("/app/connection", new ParameterSpec(ConnectionState.class, 0, 0, ConnectionStateProvider.class));

        ///////////////////////////////////////////////////////////////////////////////////////////
        //
        // orientation lock monitoring
        //
        register("/app/orientationlock", new ParameterSpec(OrientationMode.class, 0, 0, OrientationLockProvider.class));
    }


    /**
     * Extends the base class functionality by resolving meter types.
     * It resolves the complete mapping for the desired meter type and returns that representation.
     * The returned {@link java.util.LinkedHashMap} contains all parameters that belong to one specific mapping.
     *
     * @param pathPattern Meters path, resolved to a {@link com.velrario.android.control.console.parameter.MeterId}.
     * @param values      Values to parametrize the meter mapping with; each must be an integer.
     * @return Map of meter paths.
     */
    @Override
    public LinkedHashMap buildParameterMap(String pathPattern, List values) {

        // resolve pattern
        MeterId meterId = MeterId.fromPath(pathPattern);

        // update subscription details
        meterId.readValues(values);

        // resolve values
        return buildMeters(meterId, values);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    ///
    ///   P R I V A T E   I M P L E M E N T A T I O N
    ///
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Builds up specific meter mapping
     *
     * @param meterId MeterId containing subscription details.
     * @param values  Additional values for parametrization.
     * @return Map of meter paths.
     */
    private LinkedHashMap buildMeters(MeterId meterId, List values) {

        // convert parameters if there are any
        int[] parameters = null;
        // With null values, parameters stays null. Only allChannelPreMeters and stereoPreMeters
        // ignore it; mixMeters reads parameters[0] and [1], and singleChannelMeters reads
        // parameters[0].
        if (values != null) {
            // do conversion of parameters
            parameters = new int[values.size()];
            // Values are copied in list order, so position 0 is the first subscription value in
            // every builder.
            for (int i = 0; i < parameters.length; i++) {
                // Only Integer instances are accepted: a Long 3L or the String "3" fails this
                // check and throws at the first such element.
                if (values.get(i) instanceof Integer) {
                    try {
                        // this is safe now
                        parameters[i] = (Integer) values.get(i);
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException(values.get(i) + " is not a valid integer that can be used to parametrize meter subs");
                    }
                } else {
                    // The message names the offending element, so a caller can see which value was
                    // not an Integer.
                    throw new IllegalArgumentException(values.get(i) + " must be an integer value in order to parametrize meter subs, but it is not");
                }
            }
        }


        // build mapping
        switch (meterId) {
            // Four MeterId constants each map to one builder; any other constant falls through to
            // the default branch and throws.
            case METERS_5:
                return this.mixMeters(parameters);
            case METERS_6:
                return this.singleChannelMeters(parameters);
            case METERS_13:
                return this.allChannelPreMeters();
            case METERS_1:
                return this.stereoPreMeters();
            default:
                // The message uses the MeterId path rather than the original pattern string.
                throw new IllegalArgumentException("Given meters type '" + meterId.getPath() + "' is not supported");
        }
    }

    /**
     * The following map is generated:
     * <ul>
     *     <li>16 channels meter/pre, starting at the block given by parameters[0]</li>
     *     <li>8 DCA or bus meter/pre, as selected by parameters[1]</li>
     *     <li>meter/post of ids 70 (L/R) and 71</li>
     * </ul>
     *
     * @param parameters Parametrisation
     * @return Key value map
     */
    private LinkedHashMap mixMeters(int[] parameters) {

        // mixId is reused by all three sections, and each section assigns it before use.
        int mixId;
        // Insertion order fixes the output order: 16 channel meters, then 8 DCA or bus meters,
        // then the three post entries.
        LinkedHashMap meters = new LinkedHashMap();

        // build up channel meter pre
        for (int i = 0; i < 16; i += 1) {

            // parameters[0] picks a block of 16 consecutive ids; for example, 2 gives ids 32..47.
            mixId = (parameters[0]*16) + i;

            // The false flag passed here is also used for the DCA/bus and post lookups, while the
            // two id-sweeping builders pass true.
            meters.put(this.nameOf(mixId) + "/meter/pre", matchIndexed("/meter/pre", mixId, false).getValue());
        }

        // build up DCA / Bus fader
        for (int i = 0; i < 8; i++) {

            // check if DCAs have to be displayed or busses are preferred
            if(parameters[1] != 0)
            {
                // A nonzero parameters[1] picks a bank of 8 buses after the position the settings
                // report for "BUS"; for example, 2 gives that position + 8 .. + 15.
                mixId = ControlHub.getInstance().getSettings().indexOf("BUS") + ((parameters[1]-1) * 8) + i;
            }
            else
            {
                // Zero picks the eight ids that start at the position the settings report for
                // "DCA".
                mixId = ControlHub.getInstance().getSettings().indexOf("DCA") + i;
            }

            // If an id here produces a key already added by the channel loop, put replaces the
            // value but keeps the earlier position in the map.
            meters.put(this.nameOf(mixId) + "/meter/pre", matchIndexed("/meter/pre", mixId, false).getValue());
        }

        // build up L/R meter post
        meters.put(this.nameOf(70) + "/meter/post/l/~unused", matchIndexed("/meter/post/l/~unused", 70, false).getValue());
        // Ids 70 and 71 are fixed, so these entries do not depend on the parameters.
        meters.put(this.nameOf(70) + "/meter/post/r/~unused", matchIndexed("/meter/post/r/~unused", 70, false).getValue());

        // build up meter post of id 71
        meters.put(this.nameOf(71) + "/meter/post/~unused", matchIndexed("/meter/post/~unused", 71, false).getValue());

        // Holds 27 entries (16 + 8 + 3) unless keys collide.
        return meters;
    }

    /**
     * The following map is generated:
     * <ul>
     *     <li>channels meter/pre, meter/gate, meter/dyn, meter/post</li>
     * </ul>
     *
     * @param parameters Id of the channel; ids 48..63 get the undefined gate.
     * @return Key value map containing meters for single channel.
     */
    private LinkedHashMap singleChannelMeters(int[] parameters) {
        // Only parameters[0] is read; any further subscription values are ignored.
        LinkedHashMap meters = new LinkedHashMap();

        // channelNo is both the nameOf id and the matchIndexed id for all four keys.
        int channelNo = parameters[0];

        // at the moment we support channels up to ID 63 only
        if(channelNo > 63)
        {
            // Ids above 63 are rejected before any lookup is made.
            throw new UnsupportedOperationException("Channel id " + channelNo + " is not supported for given meters type so far!");
        }

        // gate
        String gate;
        // For example, channelNo 10 gets /meter/gate/~unused and channelNo 50 gets
        // /meter/gate/~undefined, and the key suffix matches the lookup path.
        if(channelNo < 48)
        {
            // regular gate value
            gate = ("/meter/gate/~unused");
        }
        else
        {
            // undefined gate value
            gate = ("/meter/gate/~undefined");
        }

        // build values
        meters.put(this.nameOf(channelNo) + "/meter/pre", matchIndexed("/meter/pre", channelNo, false).getValue());
        // The same gate string is used for the key and for the lookup, so the two cannot get out
        // of step.
        meters.put(this.nameOf(channelNo) + gate, matchIndexed(gate, channelNo, false).getValue());
        meters.put(this.nameOf(channelNo) + "/meter/dyn/~unused", matchIndexed("/meter/dyn/~unused", channelNo, false).getValue());
        meters.put(this.nameOf(channelNo) + "/meter/post", matchIndexed("/meter/post", channelNo, false).getValue());

        // Holds four entries in the order pre, gate, dyn, post.
        return meters;
    }

    /**
     * The following map is generated:
     * <ul>
     *     <li>The pre meters of the first 48 ids.</li>
     * </ul>
     *
     * @return Key value map containing all channel pre meters.
     */
    private LinkedHashMap allChannelPreMeters() {
        // Covers ids 0..47 in ascending order with one pre meter each.
        LinkedHashMap meters = new LinkedHashMap();

        // build values
        for (int i = 0; i < 48; i++) {
            // Passes true to matchIndexed, as stereoPreMeters does, while the other builders pass
            // false.
            meters.put(this.nameOf(i) + "/meter/pre", matchIndexed("/meter/pre", i, true).getValue());
        }

        // Holds 48 entries unless nameOf maps two ids to the same key.
        return meters;
    }

    /**
     * The following map is generated:
     * <ul>
     *      <li>A mono channel is represented by one pre meter.</li>
     *      <li>A stereo channel is represented by two pre meters, tagged with a suffix '/l' or '/r'.</li>
     * </ul>
     *
     * @return Key value map containing all channel pre meters.
     */
    private LinkedHashMap stereoPreMeters() {

        // Keys are added in id order, with the left meter of a stereo id directly before its right
        // meter.
        LinkedHashMap meters = new LinkedHashMap();
        // Recomputed on each pass, including the second visit to a stereo id.
        boolean isStereo;

        // buffer link channel pre for stereo channel representations
        String lastLink = "";
        // i is the id being visited. It does not always advance: after a left meter it is stepped
        // back once, so the same id is visited again for its right meter.
        int i = 0;
        // The break below stops the loop at 33, so ids 0..32 are covered. The step back keeps the
        // last stereo id's right meter inside that range.
        while (i < 34) {

            // after a left meter the same channel is visited again for its right meter
            if(lastLink.equals("/l"))
            {
                // Undoes the previous i++ so that the stereo id just emitted with /l is visited
                // again and gets /r.
                i--;
            }
            else if(i == 33)
            {
                // Reached only when the previous entry was not a left meter, so a pending right
                // meter is never cut off by the stop at 33.
                break;
            }

            // indicates left / right stereo channel
            isStereo = this.isStereoChannel(i);
            // For example, if ids 4 and 5 are both stereo, the entries come out as 4/l, 4/r, 5/l,
            // 5/r.
            if(isStereo)
            {
                // A fresh stereo id starts at /l. This happens after a mono id (empty suffix) or
                // after a finished pair (/r).
                if(lastLink.equals("/r") || lastLink.equals(""))
                {
                    lastLink = "/l";
                }
                else
                {
                    // Reached only on the second visit, when lastLink still holds /l from the
                    // first.
                    lastLink = "/r";
                }
            }
            else
            {
                // Mono ids get no suffix, and clearing lastLink also lets a following stereo id
                // start at /l again.
                lastLink = "";
            }

            // The suffix goes on both the key and the lookup path, so a stereo id produces
            // /meter/pre/l and /meter/pre/r entries.
            meters.put(this.nameOf(i) + "/meter/pre" + lastLink, matchIndexed("/meter/pre" + lastLink, i, true).getValue());
            // Paired with the step back above, this leaves i unchanged across the two visits to a
            // stereo id.
            i++;
        }

        // Holds one entry per mono id and two per stereo id in the range 0..32.
        return meters;
    }
}
