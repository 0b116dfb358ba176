// The broker's published houses (my_release_second_hand.html, my_release_rent.html). The page sets UNIT.
// The app calls agent.getPublishList(json, buildView) after load; each row's actions go back to the app
// through window.android_api.notifyIM_Jump({type, housingId, title}).
var SERVER = 'http://mobileapi.example';
var IMAGES = 'http://image.example/v1/tfs/';
var query = null;
var houses = [];

var agent = {
  getPublishList: function (json, callback) {
    query = JSON.parse(json);
    var params = [];
    for (var k in query) {
      params.push(encodeURIComponent(k) + '=' + encodeURIComponent(query[k]));
    }
    var xhr = new XMLHttpRequest();
    xhr.open('GET', SERVER + '/houses/published?' + params.join('&'));
    xhr.onload = function () {
      var reply = JSON.parse(xhr.responseText);
      if (reply.code !== '0') {
        window.android_api.resultErrorCode(reply.code);
        return;
      }
      callback(reply.data);
    };
    xhr.onerror = function () {
      window.android_api.resultErrorCode('-1000');
    };
    xhr.send();
  }
};

/** Shows a page of houses: the first page replaces the list, later pages are added to it. */
function buildView(page) {
  if (Number(query.startIndex) === 0) {
    houses = [];
  }
  houses = houses.concat(page);
  var html = '';
  for (var i = 0; i < houses.length; i++) {
    var h = houses[i];
    var listed = h.listed === '1';
    html += '<li>' + (h.image ? '<img src="' + IMAGES + h.image + '">' : '') +
      '<a onclick="jump(\'Building_Project\',' + i + ')">' + h.title + '</a>' +
      '<p>' + h.room + '室' + h.hall + '厅 ' + h.floorSpace + '平方米 ' + h.amounts + UNIT +
      (listed ? '' : ' 已下架') + '</p>' +
      '<button onclick="jump(\'update\',' + i + ')">编辑</button>' +
      '<button onclick="jump(\'' + (listed ? 'downList' : 'upList') + '\',' + i + ')">' +
      (listed ? '下架' : '上架') + '</button>' +
      '<button onclick="if (confirm(\'确定删除？\')) jump(\'delete\',' + i + ')">删除</button></li>';
  }
  document.getElementById('list').innerHTML = html;
  document.getElementById('empty').style.display = houses.length ? 'none' : 'block';
  document.getElementById('more').style.display = page.length >= Number(query.count) ? 'block' : 'none';
}

function more() {
  query.startIndex = houses.length;
  agent.getPublishList(JSON.stringify(query), buildView);
}

function jump(type, i) {
  window.android_api.notifyIM_Jump(JSON.stringify({type: type, housingId: houses[i].housingId, title: houses[i].title}));
}
