/*
 * Hosts the chat robot screen: it shows a back button and a fixed title, locates the chat fragment
 * from the layout, and asks the injected initial content as a question when the connection
 * listener reports state 2. The message and suggestion callbacks do nothing.
 */
package cn.sl.module_common.business.customService

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.ktExtensions.click
import cn.sl.module_common.R

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.paradigm.botkit.BotKitClient
import com.paradigm.botkit.ChatFragment
import com.paradigm.botlib.BotLibClient
import com.paradigm.botlib.MenuItem
import com.paradigm.botlib.Message

import kotlin.jvm.JvmField

@Route(path = "/moduleCommon/customServiceRobot")
class CustomServiceActivity : AppCompatActivity(), BotLibClient.ConnectionListener,
    BotLibClient.MessageListener {

    // 用于接收外部跳转至聊天机器人页面的时候，接收并自动发送初始化的内文
    @Autowired(name = "initContent")
    @JvmField
    var mAutoSendContent = ""

    private var chatFragment: ChatFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_eku_customer_service)

        // Fills mAutoSendContent from the initContent extra; until this runs the field keeps its
        // empty default.
        ARouter.getInstance().inject(this)

        findViewById<View>(R.id.left_image).apply {
            visibility = View.VISIBLE
            click { finish() }
        }

        findViewById<TextView>(R.id.tv_title).apply {
            visibility = View.VISIBLE
            text = "艺术课程助手"
        }

        // The fragment is declared in the layout, so it can be found once setContentView has run;
        // the nullable cast yields null if it is absent.
        chatFragment = supportFragmentManager.findFragmentById(R.id.pd_char_fragment) as ChatFragment?


    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent reaching this activity re-initialises the bot client of the existing
        // fragment; nothing happens if the fragment was not found.
        chatFragment?.initBotClient()
    }

    override fun onConnectionStateChanged(state: Int) {
        when (state) {
            // Only state 2 sends the content, and only when it is non-empty; every other state is
            // ignored.
            2 -> {
                if (!TextUtils.isEmpty(mAutoSendContent)) {
                    BotKitClient.getInstance().askQuestion(mAutoSendContent)
                }

            }

        }
    }

    override fun onAppendMessage(message: Message?) {

    }

    override fun onReceivedSuggestion(suggestions: java.util.ArrayList<MenuItem>?) {
    }


}
