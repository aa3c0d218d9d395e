/*
 * Stand-in for cn.jiajixin.nuwa.Hack, the marker class that the Nuwa hotfix build plugin puts
 * in its own dex so that patched classes are not pre-verified. The code only names the class.
 */
package cn.jiajixin.nuwa;

public class Hack {
}
